/*
 * Reports subscription purchases to Piano purchase tracking and sends the current monthly pass
 * again when the app resumes or the user logs in. On creation it registers three listeners
 * (subscription events, app resume and login state) and records the current user status. Tracking
 * is sent only when the paywall system allows it and a Google purchase object exists. After
 * Piano's callback, the product is stored locally with the pass time and entitlements are synced.
 * If subscription availability is not known yet, the sync tries again after three seconds,
 * repeatedly.
 */
package com.valneZa.epaper.domain.inapp

import android.app.Activity
import android.os.Handler
import ch.valneza.unity.piano.domain.piano.PianoComposeController
import ch.valneza.unity.piano.model.composer.PianoPurchaseTrackingModel
import ch.tcs.android.misc.controllers.ApplicationStateController
import com.android.billingclient.api.Purchase
import com.valneZa.epaper.data.models.local.UserStatus
import com.valneZa.epaper.domain.account.AuthManager
import com.valneZa.epaper.domain.account.paywall.PaywallSystemManager
import com.valneZa.epaper.domain.account.piano.PianoEntitlementTracker
import com.valneZa.epaper.domain.inapp.billing.MonthlyPassChecker
import com.valneZa.epaper.misc.controllers.ActivityStateListener
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InAppProductsTrackingManager @Inject constructor(
    private val monthlyPassChecker: MonthlyPassChecker,
    applicationStateController: ApplicationStateController,
    private val inAppManager: InAppManager,
    private val authManager: AuthManager,
    purchaseEventsListener: PurchaseEventsListenerImpl,
    private val paywallSystemManager: PaywallSystemManager,
    private val pianoComposeController: PianoComposeController,
    private val pianoEntitlementTracker: PianoEntitlementTracker,
    private val inAppPreferences: InAppPreferences
) {

    var userStatus: UserStatus? = null
    /**
     * Bound to the looper of the thread that constructs this singleton; it schedules the delayed
     * entitlement retries.
     */
    private val handler = Handler()

    init {
        purchaseEventsListener.addPurchaseStatusListener(object : InAppManager.OnInAppPurchaseEventsListener {
            override fun onProductPurchaseEvent(activity: Activity?, purchase: Purchase) {
            }

            override fun onSubscriptionEvent(
                activity: Activity?,
                purchase: Purchase
            ) {
                // Only the first product id is tracked; a purchase with no products is skipped.
                if(purchase.products.isNotEmpty()){
                    sendPurchaseTracking(purchase.products[0])
                }
            }
        })

        applicationStateController.addActivityStateListener(object : ActivityStateListener {
            override fun onApplicationResume() {
                syncEntitlements(false)
            }

            override fun onApplicationPause() {
                super.onApplicationPause()
            }
        })

        // The starting status lets the first login change be compared with what was there before.
        userStatus = authManager.getCurrentUserStatus()
        authManager.addLoginStateChangeListener {
            onLoginStatusChanged(it)
        }
    }

    private fun onLoginStatusChanged(newStatus: UserStatus) {
        val oldStatus = userStatus
        // A sync runs only on a change from logged out to logged in; a null previous status, or a
        // login while already logged in, does not start one.
        if (oldStatus?.isUserLoggedIn == false
            && newStatus.isUserLoggedIn) {
            syncEntitlements(true)
        }
        userStatus = newStatus
    }

    private fun sendPurchaseTracking(productId: String) {
        val purchaseObject = monthlyPassChecker.googlePurchaseObject
        if (paywallSystemManager.shouldSendPurchaseInfo() && purchaseObject != null) {
            val pianoModel = PianoPurchaseTrackingModel(
                productId,
                purchaseObject.purchaseToken,
                purchaseObject.isAutoRenewing,
                purchaseObject.packageName,
                purchaseObject.orderId,
                purchaseObject.signature
            )
            // The callback runs once Piano has handled the tracking; only then is the product
            // stored with the pass time and entitlements synced again.
            pianoComposeController.trackPurchase(pianoModel) {
                inAppPreferences.synchronizedPurchase(productId, monthlyPassChecker.passTime)
                pianoEntitlementTracker.syncEntitlementsAfterPurchase()
            }
        }
    }


    private fun syncEntitlements(isShouldTrackEntitlement: Boolean) {
        // Clearing earlier callbacks keeps at most one retry pending, so a resume and a login
        // close together do not stack retries.
        handler.removeCallbacksAndMessages(null)
        val isMonthlySubscriptionAvailable = inAppManager.isMonthlySubscriptionAvailable
        // Subscription state not known yet, try again later
        if (isMonthlySubscriptionAvailable == null) {
            // Tries again after 3000 ms, and schedules another try each time availability is still
            // null.
            handler.postDelayed({
                retryEntitlementSync(isShouldTrackEntitlement)
            }, 3000)
            return
        }
        if (isMonthlySubscriptionAvailable) {
            val productId = monthlyPassChecker.productId
            val date = monthlyPassChecker.expirationDate
            val time = date?.time
            // Tracking needs both a product id and an expiration date; for example, an empty
            // product id or a null date skips it.
            if (!productId.isNullOrEmpty() && time != null) {
                sendPurchaseTracking(productId)
            }
        }
    }

    private fun retryEntitlementSync(isShouldTrackEntitlement: Boolean) {
        syncEntitlements(isShouldTrackEntitlement)
    }
}
