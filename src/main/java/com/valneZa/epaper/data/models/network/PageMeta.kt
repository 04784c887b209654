package com.valneZa.epaper.data.models.network

/**
 * One page of an edition; pageNumber is 1-based, pageDocId names its PageDoc.
 */
class PageMeta(
    val department: String? = null,
    val pageDocId: String? = null,
    val pageNumber: Int = 0,
    val originalPageHeight: Float? = null,
    val originalPageWidth: Float? = null,
    val boxes: List<Box>? = null
)
