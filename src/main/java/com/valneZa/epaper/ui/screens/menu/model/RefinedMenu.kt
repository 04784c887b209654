package com.valneZa.epaper.ui.screens.menu.model

/**
 * Entries of the side menu, built by MenuItemsProvider and shown by MenuUpdatedView.
 */
sealed class RefinedMenu {

    /**
     * A promotion box with a button. highlighted boxes (the subscription offer) get the filled
     * button, others an outlined one.
     */
    data class MenuInfoWithButtonItem(
        val title: String,
        val description: String,
        val buttonText: String,
        val type: SettingsType,
        val highlighted: Boolean
    ) : RefinedMenu()

    /**
     * A plain row; icon and arrow are drawable resources, hidden when null. arrowRotation turns
     * the arrow (expandable headers use it to point up or down).
     */
    data class MenuItem(
        val title: String,
        val icon: Int?,
        val type: SettingsType,
        val showDivider: Boolean = false,
        val arrow: Int? = null,
        val arrowRotation: Float = 0f
    ) : RefinedMenu()

    /**
     * The name of the logged-in user.
     */
    data class MenuHeaderItem(val title: String) : RefinedMenu()

    /**
     * A link under an expanded additional page; divider is set on the last link of the page.
     */
    data class MenuSubItem(
        val title: String,
        val type: SettingsType,
        val link: String,
        val divider: Boolean
    ) : RefinedMenu()

    /**
     * The account entry of logged-in users.
     */
    object MenuDetailedItem : RefinedMenu()

    object MenuLogoutItem : RefinedMenu()
}
