package com.valneZa.epaper.domain.inapp

import android.content.SharedPreferences
import com.valneZa.epaper.di.qualifiers.PurchasePreference
import com.valneZa.epaper.misc.preferences.BasePreference
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Remembers which store purchases were reported to Piano. A purchase is keyed by its product id
 * and purchase time, so a renewed or new purchase of the same product counts as not synchronized.
 */
@Singleton
class InAppPreferences @Inject constructor(@PurchasePreference preference: SharedPreferences) : BasePreference(preference) {

    fun isPurchaseSynchronized(productId: String, passTime: Long): Boolean =
        getBoolean(synchronizedPurchaseKey(productId, passTime), false)

    fun synchronizedPurchase(productId: String, passTime: Long) {
        saveBoolean(synchronizedPurchaseKey(productId, passTime), true)
    }

    private fun synchronizedPurchaseKey(productId: String, passTime: Long) =
        "$KEY_SYNCHRONIZED_PURCHASE${productId}_$passTime"

    companion object {
        private const val KEY_SYNCHRONIZED_PURCHASE = "KEY_SYNCHRONIZED_PURCHASE_"
    }
}
