package com.valneZa.epaper.data.models.network

/**
 * The files of one page (preview, thumbnail, PDF), each under its key.
 */
class PageDoc(
    val id: String? = null,
    val updateTS: String? = null,
    val pageDocElements: List<PageDocURL>? = null
) {
    fun getImageHeightForKey(key: String): String? = pageDocElements?.firstOrNull { it.key == key }?.height

    fun getImageWidthForKey(key: String): String? = pageDocElements?.firstOrNull { it.key == key }?.width
}
