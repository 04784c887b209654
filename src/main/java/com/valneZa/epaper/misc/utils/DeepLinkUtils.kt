package com.valneZa.epaper.misc.utils

import android.net.Uri
import android.os.Handler
import android.os.Looper
import ch.valneza.unity.piano.domain.oidc.OIDCLoginController
import com.valneZa.epaper.data.models.network.AboProduct
import com.valneZa.epaper.domain.subscriptions.SubscriptionsManager
import com.valneZa.epaper.ui.activities.MainActivity
import com.valneZa.epaper.ui.navigators.EditionNavigator
import javax.inject.Inject
import timber.log.Timber

/**
 * Actions that deep links and the paywall overlay's links ask for.
 */
class DeepLinkUtils @Inject constructor(
    private val oidcLoginController: OIDCLoginController,
    private val subscriptionsManager: SubscriptionsManager,
    private val editionNavigator: EditionNavigator
) {

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Logs the user out; a link that arrives while nobody is logged in changes nothing.
     */
    fun handleUserLogoutDeepLink(uri: Uri) {
        Timber.d("User logout link $uri")
        if (oidcLoginController.isUserLoggedIn()) {
            oidcLoginController.onLogout()
        }
    }

    /**
     * Without a product id the offers (purchase) screen opens for the first edition of the main list. With
     * one, the purchase of that product starts. At app start the products are not loaded yet, so the purchase
     * waits for the first product list; otherwise a subscription id could not be told from a single edition.
     */
    fun openOffers(productId: String?, isAppStart: Boolean) {
        if (productId.isNullOrEmpty()) {
            editionNavigator.openPurchasePageModel(MainActivity.firstAvailableEdition)
            return
        }
        if (isAppStart && subscriptionsManager.subscriptionAboProduct == null) {
            subscriptionsManager.addPurchaseStatusListener(object : SubscriptionsManager.SubscriptionStatusChanged {
                private var isPurchaseStarted = false

                override fun onSubscribeObjectsChanged(subscriptionAboProduct: AboProduct?, singleItemAboProduct: AboProduct?) {
                    if (isPurchaseStarted) {
                        return
                    }
                    isPurchaseStarted = true
                    // Posted: the manager is still walking its listener list during this call.
                    handler.post {
                        subscriptionsManager.removePurchaseStatusListener(this)
                        subscriptionsManager.initiateSubscriptionOrPurchase(productId)
                    }
                }
            })
            return
        }
        subscriptionsManager.initiateSubscriptionOrPurchase(productId)
    }
}
