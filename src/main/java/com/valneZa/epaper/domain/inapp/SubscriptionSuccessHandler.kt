package com.valneZa.epaper.domain.inapp

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.android.billingclient.api.Purchase
import com.valneZa.h24.epaper.R
import javax.inject.Inject

/**
 * Tells the user on the main screen that a new store subscription went through. Attached for the
 * activity's lifetime; a subscription bought while it is attached shows a confirmation dialog.
 */
class SubscriptionSuccessHandler @Inject constructor(
    private val activity: Activity,
    private val purchaseEventsListener: PurchaseEventsListenerImpl
) {

    private var successDialog: AlertDialog? = null

    private val purchaseListener = object : InAppManager.OnInAppPurchaseEventsListener {
        override fun onProductPurchaseEvent(activity: Activity?, purchase: Purchase) {
        }

        override fun onSubscriptionEvent(activity: Activity?, purchase: Purchase) {
            successDialog?.dismiss()
            successDialog = AlertDialog.Builder(this@SubscriptionSuccessHandler.activity)
                .setTitle(R.string.SubscriptionSuccessTitle)
                .setMessage(R.string.SubscriptionSuccessMessage)
                .setPositiveButton(R.string.OK, null)
                .show()
        }
    }

    fun attach() {
        purchaseEventsListener.addPurchaseStatusListener(purchaseListener)
    }

    fun detach() {
        purchaseEventsListener.removePurchaseStatusListener(purchaseListener)
        successDialog?.dismiss()
        successDialog = null
    }
}
