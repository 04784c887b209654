/*
 * Builds the ordered list of menu entries shown to the user from login state, subscription state,
 * remote config values and a per-title expand state. getList is the entry point. When the paywall
 * is disabled it returns only the shared default block; otherwise it returns a logged-in or
 * logged-out layout, and both end with that same block of archive, settings, contact, an optional
 * app link and expandable additional pages. onToggleExpand flips the stored state for a page
 * title, so the next getList call rebuilds the whole list with that page's sub-items shown or
 * hidden.
 */
package com.valneZa.epaper.ui.screens.menu.domain

import android.app.Activity
import ch.valneza.unity.piano.domain.oidc.OIDCLoginController
import com.valneZa.epaper.data.models.local.MenuAdditionalPage
import com.valneZa.epaper.data.models.local.SunsetConfig
import com.valneZa.epaper.domain.account.AuthManager
import com.valneZa.epaper.domain.firebase.FirebaseConfigValuesProvider
import com.valneZa.epaper.domain.subscriptions.SubscriptionsManager
import com.valneZa.epaper.ui.screens.menu.model.RefinedMenu
import com.valneZa.epaper.ui.screens.menu.model.SettingsType
import com.valneZa.h24.epaper.R
import javax.inject.Inject
import timber.log.Timber

class MenuItemsProvider @Inject constructor(
    private val activity: Activity,
    private val authManager: AuthManager,
    private val subscriptionManager: SubscriptionsManager,
    private val oidcLoginController: OIDCLoginController,
    private val firebaseConfigValuesProvider: FirebaseConfigValuesProvider
) {
    /**
     * Holds the expand state for each additional page, keyed by page title. A title missing from
     * the map counts as collapsed, and two pages with the same title share one state.
     */
    private var expandStatusMap = mutableMapOf<String, Boolean>()
    private fun getAboItem(config: SunsetConfig?): RefinedMenu.MenuInfoWithButtonItem {
        // An enabled remote sunset config replaces the localized promotion texts with its own
        // title, description and button text.
        if (config != null && config.enabled) {
            return getMenuInfoButton(config)
        }

        // A non-empty price is put into the button template; an empty price falls back to the
        // generic button text with no price.
        val buttonText = if (subscriptionManager.getPriceString().isNotEmpty()) {
            String.format(
                activity.getString(R.string.SubscriptionPromotionBoxAboButton),
                subscriptionManager.getPriceString()
            )
        } else {
            activity.getString(R.string.SubscriptionPromotionBoxButtonAndroid)
        }

        return RefinedMenu.MenuInfoWithButtonItem(
            activity.getString(
                R.string.SubscriptionPromotionBoxTitle
            ),
            activity.getString(R.string.SubscriptionPromotionBoxDescription),
            buttonText,
            SettingsType.OPEN_ABO,
            true
        )
    }

    private fun getMenuInfoButton(config: SunsetConfig): RefinedMenu.MenuInfoWithButtonItem {
        return RefinedMenu.MenuInfoWithButtonItem(
            config.menuTitle,
            config.menuDescription,
            config.menuCTATitle,
            SettingsType.OPEN_ABO,
            true
        )
    }

    /**
     * Builds the logged-out layout. It shows Login only without a subscription, then at most one
     * promotion box, and only when an abo product is loaded.
     */
    private fun getNotLoggedInAccountStatus(): MutableList<RefinedMenu> {
        val list = mutableListOf<RefinedMenu>()
        if (!authManager.isUserHaveSubscription) {
            list += RefinedMenu.MenuItem(
                title = activity.getString(R.string.Login),
                icon = R.drawable.ic_login,
                type = SettingsType.LOGIN,
                showDivider = true
            )
        }

        val config = firebaseConfigValuesProvider.getSunsetConfig()
        // No subscription gives the abo offer. An existing subscription instead gives the auth
        // promotion box, whose button leads to LOGIN. A null product adds no box.
        if (subscriptionManager.subscriptionAboProduct != null && !authManager.isUserHaveSubscription) {
            list += getAboItem(config)
        } else if (subscriptionManager.subscriptionAboProduct != null && authManager.isUserHaveSubscription) {
            list += RefinedMenu.MenuInfoWithButtonItem(
                activity.getString(R.string.AuthPromotionBoxTitle),
                activity.getString(R.string.AuthPromotionBoxDescription),
                activity.getString(R.string.AuthPromotionBoxButton),
                SettingsType.LOGIN,
                false
            )
        }


        addDefaultListItems(list)
        return list
    }

    private fun getLoggedInUserStatus(): List<RefinedMenu> {
        val list = mutableListOf<RefinedMenu>()

        list += RefinedMenu.MenuHeaderItem(
            title = getDisplayedName()
        )

        val isUserHaveSubscription = authManager.isUserHaveSubscription
        val isUserWebSubscriber = authManager.isUserWebSubscriber
        val hasTrialPeriod = authManager.isUserHasTrialPeriod
        val sunsetconfig = firebaseConfigValuesProvider.getSunsetConfig()
        // Offers the subscription to users without an app subscription who are not web subscribers
        // or are in a trial period. For example, a web subscriber without a trial sees no offer.
        if (isUserHaveSubscription.not() && (isUserWebSubscriber.not() || hasTrialPeriod)) {
            list += getAboItem(sunsetconfig)
        }
        list += RefinedMenu.MenuDetailedItem

        addDefaultListItems(list)
        // Logout is always the last entry of the logged-in layout, after the default block.
        list += RefinedMenu.MenuLogoutItem
        return list
    }

    private fun getDisplayedName(): String {
        val userData = oidcLoginController.getOidcUserData() ?: return ""

        val firstName = userData.firstName?.trim()
        val lastName = userData.lastName?.trim()
        val email = userData.email?.trim()

        // Values are trimmed first, so whitespace-only parts count as blank. For example, a blank
        // first name with a set last name yields the last name alone, and all parts blank yields
        // an empty header title.
        return when {
            !firstName.isNullOrBlank() && !lastName.isNullOrBlank() -> "$firstName $lastName"
            !lastName.isNullOrBlank() -> lastName
            !firstName.isNullOrBlank() -> firstName
            !email.isNullOrBlank() -> email
            else -> ""
        }
    }

    private fun addDefaultListItems(list: MutableList<RefinedMenu>) {
        list += RefinedMenu.MenuItem(
            title = activity.getString(R.string.Archive),
            icon = R.drawable.ic_archive,
            type = SettingsType.ARCHIVE,
            arrow = R.drawable.ic_arrow
        )
        list += RefinedMenu.MenuItem(
            title = activity.getString(R.string.Settings),
            icon = R.drawable.ic_settings,
            type = SettingsType.SETTINGS,
            arrow = R.drawable.ic_arrow,
        )
        list += RefinedMenu.MenuItem(
            title = activity.getString(R.string.ContactScreenTitle),
            icon = R.drawable.ic_contact,
            type = SettingsType.CONTACTS,
            arrow = R.drawable.ic_arrow
        )

        val referrerApp = firebaseConfigValuesProvider.getNNAppName()
        // A null or empty app name from remote config skips this entry.
        if (referrerApp != null && referrerApp.isNotEmpty()) {
            list += RefinedMenu.MenuItem(
                title = referrerApp,
                icon = null,
                type = SettingsType.NEWS_APP,
                arrow = R.drawable.ic_arrow_referrer

            )
        }

        addAdditionalPages(list)
    }

    private fun addAdditionalPages(list: MutableList<RefinedMenu>) {
        Timber.d("items ${firebaseConfigValuesProvider.getMenuAdditionalPageItems()}")
        firebaseConfigValuesProvider.getMenuAdditionalPageItems()?.forEach { page: MenuAdditionalPage? ->
            if (page != null) {
                list += RefinedMenu.MenuItem(
                    title = page.title,
                    icon = null,
                    type = SettingsType.EXPAND_HEADER,
                    arrow = R.drawable.ic_arrow,
                    arrowRotation = if (expandStatusMap[page.title] == true) -90f else 90f
                )
                if (expandStatusMap[page.title] == true) {
                    // Only the last sub-item gets a divider: with three items, only index 2 has
                    // one. A null items list adds no sub-items, and a missing url becomes an empty
                    // link.
                    page.items?.forEachIndexed { index, item ->
                        list += RefinedMenu.MenuSubItem(
                            title = item.title,
                            type = SettingsType.EXTERNAL_LINK,
                            link = item.url ?: "",
                            divider = index == page.items.size.minus(1)
                        )
                    }
                }
            }
        }
    }

    fun getList(): List<RefinedMenu> {
        // With the paywall disabled, no account header, login, promotion or logout entries appear.
        if (authManager.isPaywallDisabled()) {
            val resultList = mutableListOf<RefinedMenu>()
            addDefaultListItems(resultList)
            return resultList
        }
        return if (authManager.isUserLoggedIn) getLoggedInUserStatus()
        else getNotLoggedInAccountStatus()
    }

    fun onToggleExpand(title: String) {
        // A missing entry reads as false, so the first toggle expands the page. The change shows
        // only once getList is called again.
        expandStatusMap[title] = !(expandStatusMap[title] ?: false)
    }
}
