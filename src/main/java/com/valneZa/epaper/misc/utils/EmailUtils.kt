package com.valneZa.epaper.misc.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.MailTo
import android.net.ParseException
import android.net.Uri
import android.os.Build
import android.text.format.Formatter
import com.valneZa.epaper.config.targets.TargetConstants
import com.valneZa.epaper.domain.EditionDocDeleteManager
import com.valneZa.h24.epaper.BuildConfig
import com.valneZa.h24.epaper.R
import javax.inject.Inject
import timber.log.Timber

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

    private fun getFileInfo(): String {
        val filesDir = activity.filesDir
        return "Stored editions: ${editionDocDeleteManager.getCurrentlyCachedItemsCount()} " +
            "(max ${editionDocDeleteManager.getMaxCachedItemsCount()})\n" +
            "Free storage: ${Formatter.formatShortFileSize(activity, filesDir.usableSpace)} " +
            "of ${Formatter.formatShortFileSize(activity, filesDir.totalSpace)}"
    }

    /**
     * The body leaves room for the user's message above the details.
     */
    private fun buildBody(vararg infoBlocks: String): String =
        "\n\n\n----------\n" + infoBlocks.joinToString("\n")

    private fun sendEmail(recipients: Array<String>, subject: String?, body: String?, cc: Array<String>? = null) {
        val mailTo = StringBuilder("mailto:").append(recipients.joinToString(",") { Uri.encode(it, "@") })
        val query = listOfNotNull(
            subject?.let { "subject=${Uri.encode(it)}" },
            body?.let { "body=${Uri.encode(it)}" }
        )
        if (query.isNotEmpty()) {
            mailTo.append('?').append(query.joinToString("&"))
        }
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(mailTo.toString())).apply {
            putExtra(Intent.EXTRA_EMAIL, recipients)
            subject?.let { putExtra(Intent.EXTRA_SUBJECT, it) }
            body?.let { putExtra(Intent.EXTRA_TEXT, it) }
            cc?.let { putExtra(Intent.EXTRA_CC, it) }
        }
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.email_chooser_title)))
        } catch (e: ActivityNotFoundException) {
            Timber.e(e)
        }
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
        if (isAdsSupport) {
            sendEmail(
                arrayOf(targetConstants.adsEmailAddress),
                activity.getString(R.string.email_ads_subject, targetConstants.getCurrentNewsPaperName()),
                buildBody(getAppInfo())
            )
        } else {
            sendEmail(
                arrayOf(targetConstants.supportEmailAddress),
                activity.getString(R.string.email_support_subject, targetConstants.getCurrentNewsPaperName()),
                buildBody(getAppInfo())
            )
        }
    }

    /**
     * Opens a "mailto:" link from a web page with its recipients, cc, subject and body. A link
     * that does not parse is ignored.
     */
    fun handleMailToLink(url: String) {
        val mailTo = try {
            MailTo.parse(url)
        } catch (e: ParseException) {
            Timber.e(e)
            return
        }
        sendEmail(
            splitAddresses(mailTo.to) ?: emptyArray(),
            mailTo.subject,
            mailTo.body,
            splitAddresses(mailTo.cc)
        )
    }

    private fun splitAddresses(addresses: String?): Array<String>? =
        addresses?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }?.takeIf { it.isNotEmpty() }?.toTypedArray()
}
