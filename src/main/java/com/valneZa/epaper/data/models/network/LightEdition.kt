package com.valneZa.epaper.data.models.network

import com.google.gson.annotations.SerializedName

/**
 * An edition as the editions list of a region delivers it (JSON).
 */
class LightEdition(
    @SerializedName("id") val editionId: String? = null,
    val name: String? = null,
    val date: String? = null,
    val previewUrl: String? = null,
    val storeProducts: List<StoreProduct>? = null,
    /** "FREE" or "PAID". */
    val status: String? = null,
    val supplements: List<LightEdition>? = null
) {
    val isFree: Boolean get() = status == STATUS_FREE

    companion object {
        const val STATUS_FREE = "FREE"
    }
}

/**
 * One page of the editions list: /editions?region=ID&page=N.
 */
class EditionsPage(
    val pageCount: Int = 0,
    val editions: List<LightEdition>? = null
)
