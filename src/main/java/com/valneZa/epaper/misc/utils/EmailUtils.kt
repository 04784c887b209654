package com.valneZa.epaper.misc.utils

import android.app.Activity
import android.content.Intent
import android.net.MailTo
import android.net.Uri
import android.os.Build
import com.valneZa.epaper.config.targets.TargetConstants
import com.valneZa.epaper.domain.EditionDocDeleteManager
import com.valneZa.h24.epaper.BuildConfig
import com.valneZa.h24.epaper.R
import javax.inject.Inject

/**
 * Writes e-mails through the user's mail app: an ACTION_SENDTO "mailto:" intent offered in a
 * chooser. Support mails carry the app and device details the support team needs.
 */
class EmailUtils @Inject constructor(
    private val activity: Activity,
    private val targetConstants: TargetConstants,
    private val editionDocDeleteManager: EditionDocDeleteManager
) {

    private fun getAppInfo(): String =
        "App: ${targetConstants.getCurrentNewsPaperName()} ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})\n" +
            "Device: ${Build.MANUFACTURER} ${Build.MODEL}\n" +
            "Android: ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"

    private fun getFileInfo(): String =
        "Stored editions: ${editionDocDeleteManager.getCurrentlyCachedItemsCount()} " +
            "(max ${editionDocDeleteManager.getMaxCachedItemsCount()})"

    /**
     * The body leaves room for the user's message above the details.
     */
    private fun buildBody(vararg infoBlocks: String): String =
        "\n\n\n----------\n" + infoBlocks.joinToString("\n")

    private fun sendEmail(recipients: Array<String>, subject: String?, body: String?, cc: Array<String>? = null) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, recipients)
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
            .putExtra(Intent.EXTRA_CC, cc)
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.email_chooser_title)))
    }

    /**
     * Support mail with the app, device and stored-editions details.
     */
    fun sendSupportEmailWithFileInfo() {
        sendEmail(
            arrayOf(targetConstants.supportEmailAddress),
            activity.getString(R.string.email_support_subject, targetConstants.getCurrentNewsPaperName()),
            buildBody(getAppInfo(), getFileInfo())
        )
    }

    /**
     * Mail with the app and device details, to support or, for isAdsSupport, to the ads team.
     */
    fun sendSupportEmailWithInfo(isAdsSupport: Boolean = false) {
        sendEmail(
            arrayOf(if (isAdsSupport) targetConstants.adsEmailAddress else targetConstants.supportEmailAddress),
            activity.getString(
                if (isAdsSupport) R.string.email_ads_subject else R.string.email_support_subject,
                targetConstants.getCurrentNewsPaperName()
            ),
            buildBody(getAppInfo())
        )
    }

    /**
     * Opens a "mailto:" link from a web page with its recipients, cc, subject and body.
     */
    fun handleMailToLink(url: String) {
        val mailTo = MailTo.parse(url)
        sendEmail(splitAddresses(mailTo.to) ?: emptyArray(), mailTo.subject, mailTo.body, splitAddresses(mailTo.cc))
    }

    private fun splitAddresses(addresses: String?): Array<String>? =
        addresses?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }?.toTypedArray()
}
