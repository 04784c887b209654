/*
 * Keeps the main activity's login bar and menu in step with login and subscription state. On
 * construction it hands the in-app manager to the subscriptions manager and registers two
 * listeners. A login change refreshes the menu at once and again a second later, then resets the
 * login bar. A subscription change only schedules the delayed menu refresh. Call onDestroy to
 * unregister both listeners.
 */
package com.valneZa.epaper.ui.processing

import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils

import com.valneZa.epaper.data.models.network.AboProduct
import com.valneZa.epaper.domain.account.AuthManager
import com.valneZa.epaper.domain.account.UserStatusChangeListener
import com.valneZa.epaper.domain.inapp.InAppManager
import com.valneZa.epaper.domain.subscriptions.SubscriptionsManager
import com.valneZa.epaper.ui.activities.MainActivity
import com.valneZa.epaper.ui.screens.menu.view.MenuUpdatedView
import com.valneZa.h24.epaper.R

import javax.inject.Inject

class MainActivityAuthProcessing @Inject constructor(
    var authManager: AuthManager,
    var subscriptionsManager: SubscriptionsManager,
    var mainActivity: MainActivity,
    var inAppManager: InAppManager
) {

    /**
     * True if either the user is logged in or the paywall is disabled; this value drives the login
     * bar visibility.
     */
    private fun getUserStatus() = authManager.isUserLoggedIn() || authManager.isPaywallDisabled()

    private fun updateMenu() {
        // Posts to the main looper so the view update runs on the UI thread, 1000 ms after the
        // triggering change.
        Handler(Looper.getMainLooper()).postDelayed({
            menuViewGroup.updateMenu()
        }, DateUtils.SECOND_IN_MILLIS)
    }

    fun onContentAvailable() {
        mainActivity.updateLoginBarVisibility(getUserStatus())
    }

    /**
     * Looked up on first use rather than at construction, so the activity's view is fetched only
     * when an update first needs it.
     */
    private val menuViewGroup: MenuUpdatedView by lazy {
        mainActivity.findViewById(R.id.menuView)
    }

    private val loginStateChangeListener = UserStatusChangeListener {
        updateMenu()
        menuViewGroup.updateMenu()
        mainActivity.updateLoginBarVisibility(getUserStatus())
    }

    private val onSubscriptionStatusChangeListener = object : SubscriptionsManager.SubscriptionStatusChanged {
        override fun onSubscribeObjectsChanged(
            subscriptionAboProduct: AboProduct?, singleItemAboProduct: AboProduct?
        ) {
            updateMenu()
        }
    }

    init {
        // The in-app manager is assigned before the purchase listener is registered.
        subscriptionsManager.inAppManager = inAppManager
        subscriptionsManager.addPurchaseStatusListener(onSubscriptionStatusChangeListener)
        authManager.addLoginStateChangeListener(loginStateChangeListener)
    }

    fun onDestroy() {
        authManager.removeLoginStateListeners(loginStateChangeListener)
        subscriptionsManager.removePurchaseStatusListener(onSubscriptionStatusChangeListener)
    }

}
