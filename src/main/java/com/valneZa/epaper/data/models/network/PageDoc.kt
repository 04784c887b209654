package com.valneZa.epaper.data.models.network

import com.google.gson.annotations.SerializedName

/**
 * The files of one page (preview, thumbnail, PDF), each under its key.
 */
class PageDoc(
    @SerializedName("id") val id: String? = null,
    @SerializedName("updateTS") val updateTS: String? = null,
    @SerializedName("pageDocElements") val pageDocElements: List<PageDocURL>? = null
) {
    fun getImageHeightForKey(key: String): String? = pageDocElements?.firstOrNull { it.key == key }?.height

    fun getImageWidthForKey(key: String): String? = pageDocElements?.firstOrNull { it.key == key }?.width
}
