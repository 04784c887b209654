/*
 * Builds EntitlementLoadingParameters from the auth state, the OIDC session, the device id and the
 * Google Play purchase. It passes them to the entitlement controller for either a plain load or a
 * sync after a purchase. There are two parameter sets. The anonymous one applies when neither
 * AuthManager nor the OIDC controller reports a login; it identifies the user by device id and
 * asks for no privileges. The logged-in one identifies the user by OIDC external id and adds the
 * paper purchase sync state. Parameters are rebuilt on every call, so they always reflect state at
 * that moment.
 */
package com.valneZa.epaper.domain.account.piano

import ch.valneza.unity.piano.domain.entitlement.PianoEntitlementController
import ch.valneza.unity.piano.domain.oidc.OIDCLoginController
import ch.valneza.unity.piano.model.entitlement.EntitlementLoadingParameters
import com.android.billingclient.api.Purchase
import com.valneZa.epaper.domain.account.AuthManager
import com.valneZa.epaper.domain.inapp.InAppPreferences
import com.valneZa.epaper.domain.inapp.billing.MonthlyPassChecker
import com.valneZa.epaper.misc.device.DeviceInformationHelper
import javax.inject.Inject

class PianoEntitlementTracker @Inject constructor(
    private val authManager: AuthManager,
    private val oidcLoginController: OIDCLoginController,
    private val deviceInformationHelper: DeviceInformationHelper,
    private val monthlyPassChecker: MonthlyPassChecker,
    private val entitlementController: PianoEntitlementController,
    private val inAppPreferences: InAppPreferences
) {
    /**
     * Returns the purchase with its first product id; the id is null when there is no purchase or
     * its product list is empty. Example: products ["a", "b"] gives "a".
     */
    private fun getPurchaseWithProductId(): Pair<Purchase?, String?> {
        val purchaseObject = monthlyPassChecker.getGooglePurchaseObject()
        val productId = if (purchaseObject?.products != null && purchaseObject.products!!.isNotEmpty())
            purchaseObject.products!![0] else null
        return Pair(purchaseObject, productId)
    }

    fun getEntitlementLoadingParameters(): EntitlementLoadingParameters {
        // The anonymous branch is taken only when both sources report logged out; if either one
        // reports logged in, the else branch is used.
        val entitlementLoadingParameters = if (!authManager.isUserLoggedIn &&
            !oidcLoginController.isUserLoggedIn()
        ) {
            val purchaseWithId = getPurchaseWithProductId()
            val purchase = purchaseWithId.first
            val productId = purchaseWithId.second

            // The subscription field is the purchase token only for subscribed users. It falls
            // back to an empty string when the checker returns null or the user has no
            // subscription.
            EntitlementLoadingParameters(
                userCs = deviceInformationHelper.id(),
                userReaderBuyer = if(authManager.isUserHaveSubscription) "yes" else "no",
                includePrivileges = "no",
                stopCompareToken = "yes",
                subscription = if(authManager.isUserHaveSubscription) monthlyPassChecker.getGetPurchaseToken() ?: "" else "",
                accessGrantedFromPaper = authManager.isUserHaveSubscription,
                googleSubscriptionProductID = productId,
                googleSubscriptionPurchaseToken = purchase?.purchaseToken
            )
        } else {
            // This can be null when there is no OIDC user data, for example when only AuthManager
            // reports a login.
            val userExternalId = oidcLoginController.oidcUserData?.c1UserId

            val purchaseWithId = getPurchaseWithProductId()
            val purchase = purchaseWithId.first
            val productId = purchaseWithId.second
            // paperPurchaseToken carries the result of isPurchaseSynchronized for the checker's
            // product id, with "_" used when that id is null, and its pass time.
            EntitlementLoadingParameters(
                userExternalId = userExternalId,
                userReaderBuyer = if (authManager.isUserHaveSubscription) "yes" else "no",
                stopCompareToken = "yes",
                subscription = if(authManager.isUserHaveSubscription) monthlyPassChecker.getGetPurchaseToken() ?: "" else "",
                paperPurchaseToken = inAppPreferences.isPurchaseSynchronized(
                    monthlyPassChecker.productId ?: "_",
                    monthlyPassChecker.passTime
                ),
                accessGrantedFromPaper = authManager.isUserHaveSubscription,
                googleSubscriptionProductID = productId,
                googleSubscriptionPurchaseToken = purchase?.purchaseToken
            )
        }

        return entitlementLoadingParameters
    }

    fun makeEntitlementCall() {
        // Each call rebuilds the parameters, so a load triggered by login or resume sees the
        // current login and purchase state.
        entitlementController.loadEntitlement(getEntitlementLoadingParameters())
    }

    fun syncEntitlementsAfterPurchase() {
        // The same parameter set as a plain load, sent through the controller's post-purchase sync
        // path.
        entitlementController.syncEntitlementsAfterPurchase(getEntitlementLoadingParameters())
    }
}
