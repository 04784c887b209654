/*
 * Holds the single-edition product ids the user owns: ids stored in the purchase preferences
 * survive restarts, ids kept only in memory last for the process, and getBoughtProducts returns
 * the union of both. Every public method is synchronized on the instance.
 */
package com.valneZa.epaper.domain.inapp.billing

import android.content.SharedPreferences
import com.valneZa.epaper.di.qualifiers.PurchasePreference
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Single-edition purchases. Bought product ids are stored; ids the store reports again during this
 * run are kept in memory as well.
 */
@Singleton
class EditionPassChecker @Inject constructor(@PurchasePreference private val preferences: SharedPreferences) {

    private val currentPurchasedObjects: MutableSet<String> = mutableSetOf()

    @Synchronized
    fun storePurchasedProductId(productId: String) {
        currentPurchasedObjects.add(productId)
        // A new set is written instead of changing the one getStringSet returned; apply saves
        // asynchronously.
        preferences.edit().putStringSet(KEY_BOUGHT_PRODUCTS, storedProductIds() + productId).apply()
    }

    @Synchronized
    fun getBoughtProducts(): Set<String> = storedProductIds() + currentPurchasedObjects

    @Synchronized
    fun addCurrentPurchasedObjects(productId: String) {
        // Memory only, so the id is gone after a restart.
        currentPurchasedObjects.add(productId)
    }

    /**
     * Null from preferences, when nothing was stored yet, becomes an empty set.
     */
    private fun storedProductIds(): Set<String> = preferences.getStringSet(KEY_BOUGHT_PRODUCTS, null).orEmpty()

    companion object {
        private const val KEY_BOUGHT_PRODUCTS = "EDITION_PASS_BOUGHT_PRODUCTS"
    }
}
