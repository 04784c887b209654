/*
 * Screens register and unregister listeners here, and each product or subscription event that
 * reaches this singleton is forwarded unchanged, activity and purchase included, to all of them.
 */
package com.valneZa.epaper.domain.inapp

import android.app.Activity
import com.android.billingclient.api.Purchase
import java.util.concurrent.CopyOnWriteArraySet
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The one purchase-events listener InAppManager reports to. It passes each event on to every
 * registered listener, in the order they were added.
 */
@Singleton
class PurchaseEventsListenerImpl @Inject constructor() : InAppManager.OnInAppPurchaseEventsListener {

    /**
     * Copy-on-write set: the same listener added twice is kept once, insertion order is kept, and
     * a loop walks a snapshot, so a listener may add or remove listeners during a dispatch.
     */
    private val listeners = CopyOnWriteArraySet<InAppManager.OnInAppPurchaseEventsListener>()

    fun addPurchaseStatusListener(listener: InAppManager.OnInAppPurchaseEventsListener) {
        listeners.add(listener)
    }

    fun removePurchaseStatusListener(listener: InAppManager.OnInAppPurchaseEventsListener) {
        listeners.remove(listener)
    }

    override fun onProductPurchaseEvent(activity: Activity?, purchase: Purchase) {
        // A listener removed while this loop runs may still get this event, because the loop walks
        // the snapshot taken when it started.
        for (listener in listeners) {
            listener.onProductPurchaseEvent(activity, purchase)
        }
    }

    override fun onSubscriptionEvent(activity: Activity?, purchase: Purchase) {
        for (listener in listeners) {
            listener.onSubscriptionEvent(activity, purchase)
        }
    }
}
