/*
 * Owns one BillingManager for the app and queues purchase requests until billing has reported
 * purchases for the first time. init builds the manager when an Activity is given; otherwise it
 * marks the init as pending, and setActivity finishes it later. Purchase updates come in through
 * BillingUpdatesHandler. On the main thread it acknowledges them, marks billing ready, passes them
 * to the listener and replays at most one queued in-app purchase and one queued subscription.
 * destroy drops the manager, so the next init builds a new one.
 */
package com.valneZa.epaper.domain.inapp

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.valneZa.epaper.domain.inapp.billing.BillingManager
import com.valneZa.epaper.domain.inapp.billing.InAppBillingLicenceKeyProvider
import com.valneZa.epaper.domain.inapp.billing.MonthlyPassChecker
import com.valneZa.epaper.misc.helpers.L
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InAppBillingProcessing @Inject constructor(
    private val licenceKeyProvider: InAppBillingLicenceKeyProvider,
    private val monthlyPassChecker: MonthlyPassChecker,
) {

    private var billingManager: BillingManager? = null
    /**
     * Set when init had neither an Activity nor a manager; setActivity uses it to complete that
     * init.
     */
    private var pendingInit = false
    /**
     * Stays false until the first purchases update, so purchase calls made before then are queued
     * instead of started.
     */
    private var billingReady = false
    /**
     * Only the latest queued subscription is kept: a second call before readiness overwrites it,
     * and pendingPurchaseId works the same way for in-app purchases.
     */
    private var pendingSubscriptionId: String? = null
    private var pendingMonthlyAvailable: Boolean? = null
    private var pendingPurchaseId: String? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    var listener: InAppBillingProcessingListener? = null

    interface InAppBillingProcessingListener {
        fun onPurchaseUpdated(purchases: List<Purchase>?)
        fun onBillingManagerInitiated()
    }

    fun init(activityContext: Activity?) {
        // With no Activity and no existing manager, there is nothing to build yet.
        if (activityContext == null && billingManager == null) {
            pendingInit = true
            return
        }
        if (billingManager == null) {
            billingReady = false
            billingManager = BillingManager(activityContext, BillingUpdatesHandler(),
                licenceKeyProvider.licence)
            // The listener hears about it only when a new manager is created, not on repeated init
            // calls.
            listener?.onBillingManagerInitiated()
        }
    }

    fun consumeAsync(purchaseToken: String) {
        billingManager?.consumeAsync(purchaseToken)
    }

    fun loadProductDetailsInfo(itemType: String?, skuList: List<String>, listener: ProductDetailsResponseListener) {
        billingManager?.querySkuDetailsAsync(
            itemType,
            skuList,
            listener
        )
    }

    fun acknowledgePurchaseIfNeeded(purchase: Purchase) {
        billingManager?.acknowledgePurchaseIfNeeded(purchase)
    }

    fun destroy() {
        billingManager?.destroy()
        billingManager = null
    }

    fun updatePurchases() {
        L.d("update purchase ${billingManager?.billingClientResponseCode}")
        // Purchases are queried only when the client's last response code is OK; otherwise the
        // call does nothing.
        if (billingManager?.billingClientResponseCode == BillingClient.BillingResponseCode.OK) {
            billingManager?.queryPurchases()
        }
    }

    private inner class BillingUpdatesHandler : BillingManager.BillingUpdatesListener {
        override fun onPurchasesUpdated(purchases: List<Purchase>?) {
            // Posting to the main looper keeps the readiness flag, the pending ids and the
            // listener calls on one thread.
            mainHandler.post {
                // If acknowledging one purchase throws, the rest of the loop stops, but billing
                // still becomes ready below.
                try {
                    purchases?.forEach { this@InAppBillingProcessing.acknowledgePurchaseIfNeeded(it) }
                } catch (ignored: Throwable) {
                }
                billingReady = true
                listener?.onPurchaseUpdated(purchases)

                // Resume purchases requested before billing was ready
                pendingPurchaseId?.let {
                    // billingReady is now true, so this starts the flow instead of queueing it
                    // again.
                    proceedPurchase(it)
                    pendingPurchaseId = null
                }
                pendingSubscriptionId?.let {
                    proceedSubscription(it, pendingMonthlyAvailable)
                    pendingSubscriptionId = null
                    pendingMonthlyAvailable = null
                }
            }
        }

        override fun onConsumeFinished(token: String, result: Int) {}
        override fun onBillingClientSetupFinished() {}
    }

    fun setActivity(activity: Activity) {
        if (billingManager != null) {
            billingManager?.updateActivity(activity)
        } else if (pendingInit) {
            init(activity)
            pendingInit = false
        }
    }

    fun proceedPurchase(purchaseId: String) {
        if (!billingReady) {
            pendingPurchaseId = purchaseId
            return
        }
        billingManager?.initiatePurchaseFlow(purchaseId, BillingClient.ProductType.INAPP)
    }

    fun proceedSubscription(purchaseId: String, isMonthlySubscriptionAvailable: Boolean?) {
        if (!billingReady) {
            pendingSubscriptionId = purchaseId
            pendingMonthlyAvailable = isMonthlySubscriptionAvailable
            return
        }
        // A null availability is treated as not available and starts the plain subscription flow
        // without the monthly pass token.
        if (isMonthlySubscriptionAvailable == true) {
            billingManager?.initiatePurchaseFlow(purchaseId, monthlyPassChecker.token, BillingClient.ProductType.SUBS)
        } else {
            billingManager?.initiatePurchaseFlow(purchaseId, BillingClient.ProductType.SUBS)
        }
    }
}
