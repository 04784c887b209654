package com.valneZa.epaper.data.models.network

/**
 * Area of an article on a page, in original page units; url is the article's HTML.
 */
class Box(
    val articleId: String? = null,
    val url: String? = null,
    val x: Float = 0f,
    val y: Float = 0f,
    val width: Float = 0f,
    val height: Float = 0f
)
