/*
 * Opens web pages, the login prompt dialog and the in-app web view screen from the hosting
 * activity, using paywall settings to choose the login and registration links.
 */
package com.valneZa.epaper.ui.navigators

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.valneZa.epaper.config.targets.TargetConstants
import com.valneZa.epaper.data.models.local.ReLoginCampaign
import com.valneZa.epaper.domain.account.paywall.PaywallSystemManager
import com.valneZa.epaper.misc.utils.ChromeCustomTabsUtils
import com.valneZa.epaper.ui.activities.BaseActivity
import com.valneZa.epaper.ui.activities.SimpleWebViewActivity
import com.valneZa.epaper.ui.fragments.LoginRequiredPromptDialogFragment
import javax.inject.Inject
import timber.log.Timber

open class BaseNavigator @Inject constructor(
	private val activity: Activity,
	private val paywallSystemManager: PaywallSystemManager,
	private val chromeCustomTabsUtils: ChromeCustomTabsUtils,
	private val targetConstants: TargetConstants
) {

	fun openCustomTabWebPage(url: String) {
		chromeCustomTabsUtils.openWithCustomTabWithChromeAsFallback(url)
	}

	/**
	 * Requires the activity to be a BaseActivity. The dialog is shown only while the fragment
	 * manager is alive and has not saved its state, because showing it after that throws; any
	 * other failure is logged.
	 */
	fun openLoginRequiredPrompt(reLoginCampaign: ReLoginCampaign, reLoginEmail: String? = null) {
		(activity as BaseActivity).supportFragmentManager.let { fm ->
			if (!fm.isDestroyed && !fm.isStateSaved) {
				try {
					LoginRequiredPromptDialogFragment.newInstance(reLoginCampaign, reLoginEmail)
						.show(fm, "AppReviewPromptDialogFragment")
				} catch (ex: Throwable) {
					Timber.e(ex)
				}
			}
		}
	}

	fun openLoginWebPage() {
		// Does nothing when the paywall has no login URL.
		paywallSystemManager.getOIDCLoginUrl()?.let { loginUrl ->
			chromeCustomTabsUtils.openWithCustomTabWithChromeAsFallback(loginUrl)
		}
	}

	fun openRegisterWebPage() {
		// Opens registration only for OIDC login; otherwise the call has no effect.
		if (paywallSystemManager.isOIDCLogin) {
			paywallSystemManager.getOIDCRegistrationURL()?.let { url ->
				chromeCustomTabsUtils.openWithCustomTabWithChromeAsFallback(url)
			}
		}
	}

	fun openWebViewActivity(url: String) {
		// Tries a view intent first for store links; if no app handles it, the exception is logged
		// and the link falls back to the in-app web view.
		if (url.startsWith("market://") || url.startsWith("https://play.google.com/")) {
			try {
				val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
				activity.startActivity(intent)
				return
			} catch (e: Throwable) {
				Timber.e(e)
			}
		}

		Intent(activity, SimpleWebViewActivity::class.java).let { i ->
			i.putExtra(
				SimpleWebViewActivity.WEB_VIEW_LINK_KEY,
				url
			)
			activity.startActivity(i)
		}
	}
}
