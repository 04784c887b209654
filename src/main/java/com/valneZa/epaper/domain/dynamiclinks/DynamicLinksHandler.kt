/*
 * Routes incoming deep links for an activity to the matching screen, login step or edition load.
 * handleFirebaseDynamicLinks is the entry point: it first checks the intent's own data URI with
 * checkDeepLinks, then asks Firebase to resolve a dynamic link from the same intent and passes its
 * result through handleUrl. Fixed URI authorities open menus, offers or logout handling, while
 * other URLs are scanned for path keys and parsed into an edition request for
 * SingleEditionLoadingController. The loader is shared with the activity's lifetime, so onDestroy
 * must be forwarded to it.
 */
package com.valneZa.epaper.domain.dynamiclinks

import android.app.Activity
import android.content.Intent
import android.net.Uri

import ch.valneza.unity.piano.domain.oidc.OIDCLoginController
import ch.tcs.android.di.scope.ActivityScope

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.valneZa.epaper.domain.account.paywall.PaywallSystemManager
import com.valneZa.epaper.domain.firebase.FirebaseCampaignParametersStorage
import com.valneZa.epaper.misc.helpers.L
import com.valneZa.epaper.misc.utils.DateFormatUtils
import com.valneZa.epaper.misc.utils.DeepLinkUtils
import com.valneZa.epaper.ui.activities.MainActivity
import com.valneZa.epaper.ui.navigators.EditionNavigator
import com.valneZa.epaper.ui.navigators.MenuNavigator

import javax.inject.Inject

import timber.log.Timber

@ActivityScope
class DynamicLinksHandler @Inject constructor(private val activity: Activity,
                                              private val processor: SingleEditionLoadingController,
                                              private val dateFormatUtils: DateFormatUtils,
                                              private val paywallSystemManager: PaywallSystemManager,
                                              private val oidcLoginController: OIDCLoginController,
                                              private val firebaseCampaignParametersStorage: FirebaseCampaignParametersStorage,
                                              private val menuNavigator: MenuNavigator,
                                              private val deepLinkUtils: DeepLinkUtils,
                                              private val editionNavigator: EditionNavigator) {

    /**
     * Yields the referrer's host only when the extra is a Uri; a missing extra or one of another
     * type gives null.
     */
    private fun getReferrer(intent: Intent): String? {
        val referrer = intent.extras?.get(Intent.EXTRA_REFERRER)
        return if (referrer is Uri)
            referrer.host
        else
            null
    }

    /**
     * The first matching key wins, so a URL holding both "/read/" and "/article/" is parsed with
     * "read". The result is true even when proceedDynamicLink later rejects the link as
     * incomplete.
     */
    private fun handleUrl(url: String): Boolean {
        if (url.contains("/#article/")
            || url.contains("/#edition/")
            || url.contains("/read/")
            || url.contains("/article/")
        ) {
            when {
                url.contains("/#article/") -> proceedDynamicLink(url, "#article")
                url.contains("/#edition/") -> proceedDynamicLink(url, "#edition")
                url.contains("/read/") -> proceedDynamicLink(url, "read")
                url.contains("/article/") -> proceedDynamicLink(url, "article")
            }

            return true
        }

        return false
    }

    /**
     * A null link becomes the text "null", which matches no key, so nothing is loaded.
     */
    private fun handlingDynamicLinkUrl(deepLink: Uri?) {
        L.d("Uri to string $deepLink")
        handleUrl(deepLink.toString())
    }

    /**
     * The key is split on with slashes around it and the text after its last occurrence is used.
     * For ".../read/E/x/D/5/77" the segments are [E, x, D, 5, 77], giving edition E, date D, page
     * 5 and article 77. Segment 1 is not read. Fewer than three segments ends the method without
     * loading anything.
     */
    private fun proceedDynamicLink(url: String, key: String) {
        var pathParts = url.split("/$key/")
        val dynamicData = pathParts[pathParts.size - 1].split("/")
        if (dynamicData.size < 3) {
            L.d("proccedDynamicLink incomplete link $url")
            return
        }
        val tsDate = dynamicData[2]
        val edition = SingleEditionLoadingController.DynamicLinkEdition(dynamicData[0], dateFormatUtils.parseOriginalTSDate(tsDate))
        if (dynamicData.size > 3)
            edition.page = dynamicData[3]
        if (dynamicData.size > 4)
            edition.articleId = dynamicData[4]

        processor.loadEditionById(edition)
        L.d("proccedDynamicLink $edition")
    }

    /**
     * Returns false only when no authority matches, handleUrl finds no key, OIDC login is active,
     * and the authority is neither loginSuccess nor logout. When OIDC login is inactive, every
     * link counts as handled.
     */
    fun checkDeepLinks(deepLinkUri: Uri, isAppStart: Boolean): Boolean {
        when {
            deepLinkUri.authority == DEEP_LINK_USER_LOGOUT -> {
                deepLinkUtils.handleUserLogoutDeepLink(deepLinkUri)
            }
            deepLinkUri.authority == "login" -> {
                menuNavigator.openLoginWebPage()
            }
            deepLinkUri.authority == DEEP_LINK_INAPP_PURCHASE -> {
                val offerId = deepLinkUri.getQueryParameter("id")
                deepLinkUtils.openOffers(offerId, isAppStart)
            }
            deepLinkUri.authority == DEEP_SETTINGS -> {
                menuNavigator.openSettingsActivity()
            }
            deepLinkUri.authority == DEEP_IN_APP_OFFERS -> {
                editionNavigator.openPurchasePageModel(MainActivity.firstAvailableEdition)
            }
            else -> {
                // Authorities not named above fall through to URL key parsing before any OIDC
                // handling.
                val url = deepLinkUri.toString()
                val urlHandled = handleUrl(url)
                if (!urlHandled && paywallSystemManager.isOIDCLogin()) {
                    when {
                        deepLinkUri.authority == DEEP_LINK_LOGIN_SUCCESS -> oidcLoginController.onLoginSuccess(deepLinkUri)
                        deepLinkUri.authority == DEEP_LINK_LOGOUT -> oidcLoginController.onLogout()
                        else -> return false
                    }
                }
            }
        }

        return true
    }

    /**
     * The intent data is handled right away, while the Firebase result arrives later. Because the
     * referrer is read before that, the callback can use it. The listeners are tied to the
     * activity, so they are dropped when it stops.
     */
    fun handleFirebaseDynamicLinks(intent: Intent?, isAppStart: Boolean = true) {
        if (intent == null) return
        val deepLinkUri = intent.data
        if (deepLinkUri != null)
            checkDeepLinks(deepLinkUri, isAppStart)

        val referrer = getReferrer(intent)

        Timber.d("deep link url for login success $deepLinkUri $referrer")
        FirebaseDynamicLinks
            .getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener(activity) { pendingDynamicLinkData ->
                val deepLink = pendingDynamicLinkData?.link
                Timber.d("deep link $deepLink")
                handlingDynamicLinkUrl(deepLink)
                // Campaign parameters are stored only for a resolved link, together with the
                // referrer host, which may be null.
                if (deepLink != null)
                    firebaseCampaignParametersStorage.proceedDynamicLink(deepLink, referrer)

            }
            .addOnFailureListener(activity) { e ->

            }
    }

    /**
     * Forwards teardown to the shared edition loader. Call it when the owning activity is
     * destroyed.
     */
    fun onDestroy() {
        processor.onDestroy()
    }

    /**
     * Compared against the URI authority, which is the part after the scheme, such as "settings".
     */
    companion object {
        const val DEEP_IN_APP_OFFERS = "inapp-offers"
        const val DEEP_LINK_LOGIN_SUCCESS = "loginSuccess"
        const val DEEP_LINK_LOGOUT = "logout"
        const val DEEP_LINK_USER_LOGOUT = "user-logout"
        const val DEEP_SETTINGS = "settings"
        const val DEEP_LINK_INAPP_PURCHASE = "inapp-purchase"
    }
}
