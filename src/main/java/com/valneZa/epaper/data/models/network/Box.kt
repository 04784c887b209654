package com.valneZa.epaper.data.models.network

import com.google.gson.annotations.SerializedName

/**
 * Area of an article on a page, in original page units; url is the article's HTML.
 */
class Box(
    @SerializedName("articleId") val articleId: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("x") val x: Float = 0f,
    @SerializedName("y") val y: Float = 0f,
    @SerializedName("width") val width: Float = 0f,
    @SerializedName("height") val height: Float = 0f
)
