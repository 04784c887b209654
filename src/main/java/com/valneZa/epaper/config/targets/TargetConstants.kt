package com.valneZa.epaper.config.targets

import android.content.Context
import com.valneZa.epaper.config.network.ServerConfig
import com.valneZa.h24.epaper.R
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Constants of the built flavour. Web pages come from the content server and are opened only in
 * the in-app web view or a custom tab. The URLs are read on every access, so they follow the
 * server address the app was started with.
 */
@Singleton
class TargetConstants @Inject constructor(private val context: Context) {

    val FAQURL: String
        get() = "${ServerConfig.baseUrl}/files/pages/faq.html"

    val activateAccountURL: String
        get() = "${ServerConfig.baseUrl}/files/pages/activate-account.html"

    val forgotPasswordURL: String
        get() = "${ServerConfig.baseUrl}/files/pages/forgot-password.html"

    val myAccountURL: String
        get() = "${ServerConfig.baseUrl}/files/pages/my-account.html"

    val newsAppGooglePlayURL: String = "market://details?id=com.valneZa.h24.news"

    val supportEmailAddress: String
        get() = context.getString(R.string.support_email_address)

    val adsEmailAddress: String
        get() = context.getString(R.string.ads_email_address)

    fun getCurrentNewsPaperName(): String = context.getString(R.string.EPaper)

    fun isAppCanReceivePushes(): Boolean = true

    fun getCurrentLocale(): Locale = Locale.GERMAN
}
