package com.valneZa.epaper.misc.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import javax.inject.Inject

class IntentUtils @Inject constructor(private val activity: Activity) {

    /**
     * Result intent asking the main screen to show its login bar.
     */
    fun getShouldShowLoginBarIntent(): Intent = Intent().putExtra(SHOULD_SHOW_LOGIN_BAR, true)

    /**
     * Opens a store link in the store app; without one, a market link opens as the web store page.
     */
    fun openPlayStoreWebPage(url: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url.replaceFirst(MARKET_PREFIX, WEB_STORE_PREFIX))))
        }
    }

    companion object {
        private const val SHOULD_SHOW_LOGIN_BAR = "SHOULD_SHOW_LOGIN_BAR"
        private const val MARKET_PREFIX = "market://"
        private const val WEB_STORE_PREFIX = "https://play.google.com/store/apps/"
    }
}
