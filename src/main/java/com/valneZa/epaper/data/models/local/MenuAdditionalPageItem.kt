package com.valneZa.epaper.data.models.local

/**
 * One link under a MenuAdditionalPage.
 */
class MenuAdditionalPageItem(
    val title: String,
    val url: String?
)
