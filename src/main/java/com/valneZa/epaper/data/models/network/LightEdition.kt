package com.valneZa.epaper.data.models.network

import com.google.gson.annotations.SerializedName

/**
 * An edition as the editions list of a region delivers it (JSON).
 */
class LightEdition(
    @SerializedName("id") val editionId: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("date") val date: String? = null,
    @SerializedName("previewUrl") val previewUrl: String? = null,
    @SerializedName("storeProducts") val storeProducts: List<StoreProduct>? = null,
    /** "FREE" or "PAID". */
    @SerializedName("status") val status: String? = null,
    @SerializedName("supplements") val supplements: List<LightEdition>? = null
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
    @SerializedName("page") val page: Int = 0,
    @SerializedName("pageCount") val pageCount: Int = 0,
    @SerializedName("editions") val editions: List<LightEdition>? = null
)
