/*
 * Builds the intents for the edition screens and starts them from the injected activity; the
 * general login, registration and web destinations come from BaseNavigator.
 */
package com.valneZa.epaper.ui.navigators

import android.app.Activity
import android.content.Intent
import com.valneZa.epaper.config.targets.TargetConstants
import com.valneZa.epaper.data.models.local.PurchaseModel
import com.valneZa.epaper.data.models.local.RefinedLightEdition
import com.valneZa.epaper.domain.account.paywall.PaywallSystemManager
import com.valneZa.epaper.misc.utils.ChromeCustomTabsUtils
import com.valneZa.epaper.ui.activities.MainActivity
import com.valneZa.epaper.ui.activities.PDFViewActivity
import com.valneZa.epaper.ui.activities.PurchaseActivity
import javax.inject.Inject

/**
 * Edition destinations: the purchase page (its result returns to the activity's onActivityResult
 * with MainActivity.PURCHASE_ACTIVITY_REQUEST) and the reader of a downloaded edition.
 */
class EditionNavigator @Inject constructor(
    private val activity: Activity,
    paywallSystemManager: PaywallSystemManager,
    chromeCustomTabsUtils: ChromeCustomTabsUtils,
    targetConstants: TargetConstants
) : BaseNavigator(activity, paywallSystemManager, chromeCustomTabsUtils, targetConstants) {

    /**
     * Without an edition the page offers the subscription only.
     */
    fun openPurchasePageModel(edition: RefinedLightEdition?) {
        // Without an edition, the id is empty and the product, preview link and date are null.
        val purchaseModel = PurchaseModel(
            editionId = edition?.editionId ?: "",
            storeProductId = edition?.storeProductId,
            pdfURL = edition?.previewUrl,
            pubDate = edition?.date
        )
        val intent = Intent(activity, PurchaseActivity::class.java)
            .putExtra(PurchaseActivity.PURCHASE_MODEL, purchaseModel)
        // Started for a result so that, after a purchase, EditionsViewContainer can refresh the
        // statuses and start the download.
        activity.startActivityForResult(intent, MainActivity.PURCHASE_ACTIVITY_REQUEST)
    }

    fun openEdition(edition: RefinedLightEdition) {
        // The reader receives only the edition id as its extra.
        activity.startActivity(
            Intent(activity, PDFViewActivity::class.java).putExtra(PDFViewActivity.EDITION_ID, edition.editionId)
        )
    }
}
