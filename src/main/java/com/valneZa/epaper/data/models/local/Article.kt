package com.valneZa.epaper.data.models.local

import java.io.Serializable

/**
 * One article of an edition. [pageNumber] is the 0-based index of its page; [prevArticleId] and
 * [nextArticleId] are its neighbours in reading order, "" when there is none.
 */
data class Article(
    val id: String,
    val editionId: String,
    val pageNumber: Int,
    val title: String?,
    val categoryName: String?,
    val prevArticleId: String,
    val nextArticleId: String
) : Serializable
