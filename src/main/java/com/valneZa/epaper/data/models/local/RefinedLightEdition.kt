package com.valneZa.epaper.data.models.local

import com.valneZa.epaper.config.model.RefinedEditionStatus

/**
 * An edition of the main list with what the app knows about it: access and download state.
 */
class RefinedLightEdition(
    val editionId: String,
    val name: String,
    /** Publication date, original timestamp. */
    val date: String,
    val previewUrl: String?,
    val storeProductId: String?,
    val isFree: Boolean,
    var editionStatus: RefinedEditionStatus,
    var supplements: MutableList<SupplementPair> = mutableListOf()
) {
    /** 0..100 while DOWNLOADING. */
    var downloadProgress: Int = 0

    /** Set by the tablet preview; gets the supplements of a later list load. */
    var previewSupplementsChangeListener: ((List<SupplementPair>) -> Unit)? = null

    /** The edition followed by its known supplements. */
    val editionWithSupplements: List<RefinedLightEdition>
        get() = listOf(this) + supplements.mapNotNull { it.refinedEdition }
}
