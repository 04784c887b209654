/*
 * Turns menu choices into navigation: it starts the archive, contacts and settings screens, and
 * sends account, help, legal and store links to the in-app web view, a custom tab or the store
 * page. It extends BaseNavigator and reuses its openWebViewActivity for most links. Account links
 * depend on whether the paywall uses OIDC login. Links taken from remote config are skipped when
 * that config or the field is null.
 */
package com.valneZa.epaper.ui.navigators

import android.app.Activity
import android.content.Intent
import ch.valneza.unity.piano.domain.oidc.OIDCLoginController
import com.valneZa.epaper.config.targets.TargetConstants
import com.valneZa.epaper.domain.account.paywall.PaywallSystemManager
import com.valneZa.epaper.domain.account.paywall.UserAccountConfigProvider
import com.valneZa.epaper.domain.firebase.FirebaseConfigValuesProvider
import com.valneZa.epaper.domain.internalmapstates.InternalAppStatesEventsHandler
import com.valneZa.epaper.misc.utils.ChromeCustomTabsUtils
import com.valneZa.epaper.misc.utils.DialogUtils
import com.valneZa.epaper.misc.utils.IntentUtils
import com.valneZa.epaper.ui.activities.ArchiveActivity
import com.valneZa.epaper.ui.activities.ContactsSettingsActivity
import com.valneZa.epaper.ui.activities.MainActivity
import com.valneZa.epaper.ui.activities.SettingsActivity
import javax.inject.Inject

class MenuNavigator @Inject constructor(private val activity: Activity, private val targetConstants: TargetConstants,
	private var intentUtils: IntentUtils,
	private val chromeCustomTabsUtils: ChromeCustomTabsUtils,
	private val paywallSystemManager: PaywallSystemManager,
	private val userAccountConfigProvider: UserAccountConfigProvider,
	private val dialogUtils: DialogUtils,
	private val oidcLoginController: OIDCLoginController,
	private val internalAppStatesEventsHandler: InternalAppStatesEventsHandler,
	private val firebaseConfigProvider: FirebaseConfigValuesProvider
): BaseNavigator(activity, paywallSystemManager, chromeCustomTabsUtils, targetConstants) {

	/**
	 * Goes through openWebViewActivity, so a store link in the target constants would open the
	 * store instead of the web view.
	 */
	fun openActivateAccountWebPage() {
		openWebViewActivity(targetConstants.activateAccountURL)
	}


	fun openArchiveActivity() {
		val intent = Intent(activity, ArchiveActivity::class.java)
		// The result returns to the activity's onActivityResult with request code ARCHIVE_ACTIVITY_REQUEST.
		activity.startActivityForResult(intent, MainActivity.ARCHIVE_ACTIVITY_REQUEST)
	}

	fun openContactsActivity() {
		val intent = Intent(activity, ContactsSettingsActivity::class.java)
		activity.startActivity(intent)
	}

	fun openFAQWebPage() {
		openWebViewActivity(targetConstants.FAQURL)
	}

	fun openForgotPassword() {
		openWebViewActivity(targetConstants.forgotPasswordURL)
	}

	fun openLinkedNewsAppGooglePlayPage() {
		// Uses IntentUtils rather than openWebViewActivity, so this link never reaches the in-app
		// web view fallback.
		intentUtils.openPlayStoreWebPage(targetConstants.newsAppGooglePlayURL)
	}

	fun openMyAccountWebPage() {
		// OIDC users with an emergency token get a dialog instead of the page, and other OIDC
		// users get the account link in a custom tab, or nothing if that link is null. Users
		// without OIDC get the target's account URL in the web view.
		if (paywallSystemManager.isOIDCLogin) {
			if (oidcLoginController.isEmergencyUserToken) {
				dialogUtils.showEmergencyTokenDialog()
				return
			}
			userAccountConfigProvider.myAccountLink?.let { websiteUrl ->
				chromeCustomTabsUtils.openWithCustomTabWithChromeAsFallback(websiteUrl)
			}
		} else {
			openWebViewActivity(targetConstants.myAccountURL)
		}
	}

	fun openPrivacyPolicyUrl() {
		// Remote config may not be loaded yet; a missing config or URL makes this call do nothing.
		firebaseConfigProvider.webPagesModelConfig?.privacyPolicy?.let { url ->
			openWebViewActivity(url)
		}
	}

	fun openSettingsActivity() {
		// Starts the screen without asking for a result, unlike the archive screen.
		val intent = Intent(activity, SettingsActivity::class.java)

		activity.startActivity(intent)
	}

	fun openTermsAndConditionsWebPage() {
		// Handles null the same way as the privacy policy link.
		firebaseConfigProvider.webPagesModelConfig?.termsAndConditions?.let { url ->
			openWebViewActivity(url)
		}
	}


}
