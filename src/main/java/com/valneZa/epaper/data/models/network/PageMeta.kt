package com.valneZa.epaper.data.models.network

import com.google.gson.annotations.SerializedName

/**
 * One page of an edition; pageNumber is 1-based, pageDocId names its PageDoc.
 */
class PageMeta(
    @SerializedName("department") val department: String? = null,
    @SerializedName("pageDocId") val pageDocId: String? = null,
    @SerializedName("pageNumber") val pageNumber: Int = 0,
    @SerializedName("originalPageHeight") val originalPageHeight: Float? = null,
    @SerializedName("originalPageWidth") val originalPageWidth: Float? = null,
    @SerializedName("boxes") val boxes: List<Box>? = null
)
