/*
 * Opens web links in a Chrome Custom Tab when Chrome exposes the custom tabs service, and
 * otherwise hands the link to a caller-supplied fallback. openWithCustomTabWithChromeAsFallback
 * supplies a fallback that sends a plain view intent. It also catches a failed tab launch and
 * retries with that same intent.
 */
package com.valneZa.epaper.misc.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import ch.valneza.piano.R
import ch.tcs.android.di.scope.ActivityScope
import com.valneZa.epaper.misc.extensions.android.getColorCompat
import javax.inject.Inject

@ActivityScope
class ChromeCustomTabsUtils @Inject constructor(private val activity: Activity) {

    companion object {
        private const val SERVICE_ACTION = "android.support.customtabs.action.CustomTabsService"
        private const val CUSTOM_TAB_PACKAGE_NAME = "com.android.chrome"
    }

    /**
     * A non-empty result from a service query limited to the Chrome package is taken to mean that
     * Chrome can host custom tabs.
     */
    private fun isCustomTabsSupported(): Boolean {
        val serviceIntent = Intent(SERVICE_ACTION)
        serviceIntent.`package` = CUSTOM_TAB_PACKAGE_NAME
        val resolveInfos = activity.packageManager.queryIntentServices(serviceIntent, 0)
        return resolveInfos.isNotEmpty()
    }

    /**
     * The view intent names no package, so any installed handler may open it. If none exists, the
     * failure is only printed.
     */
    private fun openChrome(activity: Activity, uri: Uri) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    fun openCustomTab(url: String, fallback: CustomTabFallback) {
        val uri = Uri.parse(url)

        if (!isCustomTabsSupported()) {
            fallback.openUri(activity, uri)
        } else {
            val builder = CustomTabsIntent.Builder()
            val customTabsIntent = builder.build()
            // The toolbar colour is put straight on the built intent as an extra, not set through
            // the builder.
            customTabsIntent.intent.putExtra(
                CustomTabsIntent.EXTRA_TOOLBAR_COLOR,
                activity.getColorCompat(R.color.white)
            )
            // Pinning the package sends the launch to Chrome only. An ActivityNotFoundException
            // from launchUrl is not caught here and goes to the caller.
            customTabsIntent.intent.setPackage(CUSTOM_TAB_PACKAGE_NAME)
            customTabsIntent.launchUrl(activity, uri)
        }
    }

    fun openWithCustomTabWithChromeAsFallback(url: String) {
        try {
            // The lambda serves as the CustomTabFallback, and the catch below covers a failed
            // custom tab launch.
            openCustomTab(url) { activity, uri ->
                openChrome(activity, uri)
            }
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            openChrome(activity, Uri.parse(url))
        }
    }
}
