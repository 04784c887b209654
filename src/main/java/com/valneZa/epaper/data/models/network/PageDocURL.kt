/*
 * One file of a PageDoc: its key, URL and image size as text.
 */
package com.valneZa.epaper.data.models.network

class PageDocURL(
    val key: String? = null,
    val url: String? = null,
    val height: String? = null,
    val width: String? = null
)
