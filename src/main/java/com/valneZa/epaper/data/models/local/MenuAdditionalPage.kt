package com.valneZa.epaper.data.models.local

/**
 * An expandable menu entry from remote config: its title and the links listed under it.
 */
class MenuAdditionalPage(
    val title: String,
    val items: List<MenuAdditionalPageItem>?
)
