/*
 * Picks a subscription product and a single-item product from the loaded product list, keeps their
 * store prices, and starts purchases through the attached InAppManager. Product lists arrive two
 * ways: setting inAppManager loads them and then calls init() on that manager, and each finished
 * remote-config update reloads them from the network. Each load notifies listeners if either
 * chosen product changed, then asks billing for details of every product id. Billing results are
 * written to the price map on the main thread, and listeners are notified again afterwards.
 * Purchase events from InAppManager are passed on to the registered listeners.
 */
package com.valneZa.epaper.domain.subscriptions

import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.valneZa.epaper.data.models.network.AboProduct
import com.valneZa.epaper.domain.firebase.FirebaseRemoteConfigManager
import com.valneZa.epaper.domain.inapp.AboProductsManager
import com.valneZa.epaper.domain.inapp.InAppManager
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

@Singleton
class SubscriptionsManager @Inject constructor(
    private val aboProductsManager: AboProductsManager,
    firebaseRemoteConfigManager: FirebaseRemoteConfigManager
) : InAppManager.PurchaseStatusListener {

    /**
     * A null list is ignored. Listeners are told only when at least one chosen product differs by
     * equality from the stored one, but prices are requested on every non-null load.
     */
    private fun onAboProductsLoaded(aboProducts: List<AboProduct>?) {
        if (aboProducts != null) {
            val subscriptionObject = aboProductsManager.getSubscriptionAboProduct(aboProducts)
            val oneTimePurchaseObject = aboProductsManager.getSingleSubscriptionAboProduct(aboProducts)

            if (subscriptionObject != this.subscriptionAboProduct ||
                this.singleItemAboProduct != oneTimePurchaseObject
            ) {
                this.subscriptionAboProduct = subscriptionObject
                this.singleItemAboProduct = oneTimePurchaseObject

                for (listener in purchaseStatusListeners) {
                    listener.onSubscribeObjectsChanged(
                        subscriptionAboProduct,
                        singleItemAboProduct
                    )
                }
            }

            Timber.d("Abo products loaded $aboProducts")
            // Products with a null id are dropped, so the billing query may receive an empty list.
            val productIds: MutableList<String> = mutableListOf()
            for (aboProduct in aboProducts) {
                aboProduct.id?.let {
                    productIds.add(it)
                }
            }
            // Every id is queried as a subscription type, so its price is read from the
            // subscription offer details.
            loadProductDetailsInfo(BillingClient.ProductType.SUBS, productIds) {}
        }
    }

    private val purchaseStatusListeners: MutableList<SubscriptionStatusChanged> =
        mutableListOf()
    /**
     * The setter registers this object as a listener on the new manager before storing it, then
     * starts a product load. init() on the new manager runs only inside the load callback, after
     * the products are picked. Assigning null also starts a load.
     */
    var inAppManager: InAppManager? = null
        set(value) {
            value?.addPurchaseStatusListener(this)
            field = value
            aboProductsManager.loadAboProducts(callback = {
                onAboProductsLoaded(it)
                value?.init()
            })
        }

    /**
     * Maps product id to formatted price text. The value is an empty string when the billing
     * details carry no price.
     */
    var aboProductPrices: MutableMap<String, String> = mutableMapOf()

    /**
     * Runs once for this singleton. Every finished remote-config load triggers a network reload of
     * the products.
     */
    init {
        firebaseRemoteConfigManager.addFirebaseConfigUpdateListener(
            object : FirebaseRemoteConfigManager.FirebaseConfigLoadingListener {
                override fun onLoadingFinished() {
                    aboProductsManager.loadAboProductsFromNetwork {
                        onAboProductsLoaded(it)
                    }
                }
            }
        )
    }

    var subscriptionAboProduct: AboProduct? = null
    var singleItemAboProduct: AboProduct? = null

    /**
     * Returns an empty string when there is no subscription product, it has no id, or its cached
     * price is missing or empty.
     */
    fun getPriceString(): String {
        if (subscriptionAboProduct?.id?.let { aboProductPrices[it] }.isNullOrEmpty())
            return ""
        return aboProductPrices[subscriptionAboProduct?.id] ?: ""
    }

    /**
     * Daily-pass path. Null or empty ids are ignored, and nothing happens while no inAppManager is
     * set.
     */
    fun initiatePurchase(productId: String?) {
        if (productId.isNullOrEmpty())
            return
        inAppManager?.initiatePurchaseDailyPass(productId)
    }

    fun initiateSubscription() {
        if (subscriptionAboProduct?.id.isNullOrEmpty())
            return
        inAppManager?.initiatePurchaseSubscription(subscriptionAboProduct?.id)
    }

    /**
     * Example: if the subscription id is "a", then id "b" calls initiatePurchase("b"), while id
     * "a" or null starts the subscription instead.
     */
    fun initiateSubscriptionOrPurchase(id: String?) {
        if (subscriptionAboProduct?.id != id && id != null) {
            initiatePurchase(id)
        } else {
            initiateSubscription()
        }
    }

    fun loadProductDetailsInfo(
        itemType: String?,
        skuList: List<String>,
        callback: () -> Unit = {}
    ) {
        // Nothing happens while inAppManager is null. On a non-OK response neither the callback
        // nor the listeners are called.
        inAppManager?.loadProductDetailsInfo(itemType, skuList) { result, skuDetailsList ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                // Prices, the callback and the listeners all run on the main thread. The callback
                // runs after all prices are stored and before listeners are notified.
                Handler(Looper.getMainLooper()).post {
                    for (skuDetails in skuDetailsList) {
                        // Subscriptions take the price of the first pricing phase of their first offer
                        aboProductPrices.put(
                            skuDetails.productId,
                            (if (itemType == BillingClient.ProductType.SUBS) skuDetails.subscriptionOfferDetails?.get(
                                0
                            )?.pricingPhases?.pricingPhaseList?.get(
                                0
                            )?.formattedPrice else skuDetails.oneTimePurchaseOfferDetails?.formattedPrice) ?: ""
                        )
                    }
                    callback.invoke()
                    for (subscriptionStatusChanged in purchaseStatusListeners) {
                        subscriptionStatusChanged.onSubscribeObjectsChanged(
                            subscriptionAboProduct,
                            singleItemAboProduct
                        )
                    }
                }
            }
        }
    }

    /**
     * Does nothing when there is no subscription product id.
     */
    fun loadSubscriptionAboProductDetail(callback: () -> Unit = {}) {
        subscriptionAboProduct?.id?.let { aboProductId ->
            loadProductDetailsInfo(BillingClient.ProductType.SUBS, listOf(aboProductId), callback)
        }
    }

    /**
     * Adding and removing listeners hold this object's lock, as do the two forwarding callbacks
     * below.
     */
    @Synchronized
    fun addPurchaseStatusListener(listener: SubscriptionStatusChanged) {
        purchaseStatusListeners.add(listener)
    }

    @Synchronized
    fun removePurchaseStatusListener(listener: SubscriptionStatusChanged) {
        purchaseStatusListeners.remove(listener)
    }

    @Synchronized
    override fun onSubscriptionPresent() {
        for (listener in purchaseStatusListeners) {
            listener.onUserSubscriptionPresent()
        }
    }

    @Synchronized
    override fun onAccessBought(productId: String?) {
        for (listener in purchaseStatusListeners) {
            listener.onUserReceivedAccessToEdition(productId)
        }
    }

    /**
     * Purchase errors are not passed on to listeners.
     */
    override fun onPurchaseError() {
    }

    override fun onSubscriptionRemoved() {
        for (listener in purchaseStatusListeners) {
            listener.onUserSubscriptionRemoved()
        }
    }

    /**
     * Every method has an empty default body, so implementers override only the events they need.
     */
    interface SubscriptionStatusChanged {
        fun onSubscribeObjectsChanged(
            subscriptionAboProduct: AboProduct?,
            singleItemAboProduct: AboProduct?
        ) {
        }

        fun onUserSubscriptionPresent() {}

        fun onUserSubscriptionRemoved() {}

        fun onUserReceivedAccessToEdition(productId: String?) {}
    }
}
