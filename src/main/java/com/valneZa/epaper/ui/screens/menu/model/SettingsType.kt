package com.valneZa.epaper.ui.screens.menu.model

/**
 * What a menu entry does when tapped.
 */
enum class SettingsType {
    OPEN_ABO,
    LOGIN,
    ARCHIVE,
    SETTINGS,
    CONTACTS,
    NEWS_APP,
    EXPAND_HEADER,
    EXTERNAL_LINK
}
