/*
 * Shows a purchase screen for one edition, offering a single-issue purchase and a monthly
 * subscription, and reports the outcome to the caller as an activity result. onCreate reads the
 * PurchaseModel from the intent, registers a status listener with SubscriptionsManager, wires the
 * layout, then fills both buttons and requests product details. The listener finishes the screen
 * with RESULT_OK once access or a subscription is present, and refreshes the buttons when the
 * manager's products change. When the remote sunset config is enabled, the monthly button opens a
 * configured link instead of starting a store subscription, and its texts come from that config.
 * The listener is removed again in onDestroy.
 */
package com.valneZa.epaper.ui.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.android.billingclient.api.BillingClient
import com.valneZa.epaper.data.models.local.PurchaseModel
import com.valneZa.epaper.data.models.network.AboProduct
import com.valneZa.epaper.domain.account.AuthManager
import com.valneZa.epaper.domain.account.paywall.PaywallSystemManager
import com.valneZa.epaper.domain.analytics.InAppOpenStatus
import com.valneZa.epaper.domain.firebase.FirebaseConfigValuesProvider
import com.valneZa.epaper.domain.inapp.InAppManager
import com.valneZa.epaper.domain.subscriptions.SubscriptionsManager
import com.valneZa.epaper.misc.extensions.widget.beGone
import com.valneZa.epaper.misc.extensions.widget.beVisible
import com.valneZa.epaper.misc.extensions.widget.beVisibleIf
import com.valneZa.epaper.misc.extensions.widget.fixLinkEndArrow
import com.valneZa.epaper.misc.extensions.widget.loadImageWithPlaceHolder
import com.valneZa.epaper.misc.utils.ChromeCustomTabsUtils
import com.valneZa.epaper.misc.utils.DateFormatUtils
import com.valneZa.epaper.misc.utils.IntentUtils
import com.valneZa.epaper.ui.navigators.MenuNavigator
import com.valneZa.h24.epaper.R
import com.valneZa.h24.epaper.databinding.ActivityPurchaseBinding
import timber.log.Timber
import javax.inject.Inject

class PurchaseActivity : ViewBindingBaseActivity<ActivityPurchaseBinding>() {

    @Inject lateinit var subscriptionsManager: SubscriptionsManager

    @Inject lateinit var inAppManager: InAppManager

    @Inject lateinit var inAppOpenStatus: InAppOpenStatus

    @Inject lateinit var dateFormatUtils: DateFormatUtils

    @Inject lateinit var chromeCustomTabsUtils: ChromeCustomTabsUtils

    @Inject lateinit var firebaseConfigValuesProvider: FirebaseConfigValuesProvider

    @Inject lateinit var menuNavigator: MenuNavigator

    @Inject lateinit var intentUtils: IntentUtils

    @Inject lateinit var authManager: AuthManager

    @Inject lateinit var paywallSystemManager: PaywallSystemManager

    private lateinit var purchaseModel: PurchaseModel

    /**
     * Both branches of updateMonthSubscriptionButton use this, so the monthly button and its value
     * text stay hidden until the manager holds a subscription product.
     */
    private fun getMonthSubscriptionButtonVisibility(): Int {
        return if (subscriptionsManager.subscriptionAboProduct != null) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Callbacks can arrive at any time after registration in onCreate. An edition grant reports a
     * single-item purchase, so the result never asks for registration.
     */
    private val onSubscriptionStatusListener = object : SubscriptionsManager.SubscriptionStatusChanged {
        override fun onUserReceivedAccessToEdition(productId: String?) {
            onBuySuccess(false)
        }

        override fun onUserSubscriptionPresent() {
            onBuySuccess()
        }

        override fun onSubscribeObjectsChanged(
            subscriptionAboProduct: AboProduct?,
            singleItemAboProduct: AboProduct?,
        ) {
            updateMonthSubscriptionButton()
            setSingleSubscription()
        }
    }

    /**
     * Example: without OIDC login, a logged-out user who subscribes gets
     * SHOULD_OPEN_REGISTRATION_SCREEN true; a single-edition purchase gets false. Under OIDC login
     * that extra is left out entirely, so the caller sees no value. Relies on purchaseModel
     * already being set.
     */
    private fun onBuySuccess(isSubscriptionPurchase: Boolean = true) {
        val resultIntent = Intent()
        resultIntent.putExtra(DOWNLOAD_EDITION_ITEM, purchaseModel.editionId)
        if (!paywallSystemManager.isOIDCLogin()) {
            resultIntent.putExtra(
                SHOULD_OPEN_REGISTRATION_SCREEN,
                authManager.isUserLoggedIn.not() && isSubscriptionPurchase
            )
        }
        resultIntent.putExtra(IS_SUBSCRIPTION_ITEM, isSubscriptionPurchase)
        setResult(Activity.RESULT_OK,resultIntent)
        finish()
    }

    /**
     * Clears both texts so the button shows nothing until updateMonthSubscriptionButton fills it.
     * The sunset config is read at tap time, so a config change after start still decides where
     * the tap goes.
     */
    private fun setMonthSubscriptionButton() = binding?.apply {
        apSMonthSubscriptionButton.bpLeftValueTextView.text = ""
        apSMonthSubscriptionButton.bpRightValueTextView.text = ""
        apSMonthSubscriptionButton.root.setOnClickListener {
            val sunsetConfig = firebaseConfigValuesProvider.getSunsetConfig()
            if (sunsetConfig != null && sunsetConfig.enabled) {
                chromeCustomTabsUtils.openWithCustomTabWithChromeAsFallback(sunsetConfig.aboCTALinkAndroid)
            } else {
                subscriptionsManager.initiateSubscription()
            }
        }
    }

    /**
     * Does nothing while the manager has no single-item product. The price is looked up by the
     * edition's storeProductId, not by the product's id; an unknown key gives an empty string.
     */
    private fun setSingleSubscription() {
        subscriptionsManager.singleItemAboProduct?.apply {
           binding?.apSingleSubscriptionButton?.bpLeftValueTextView?.text = name
            binding?.apSingleSubscriptionButton?.bpRightValueTextView?.text =
                subscriptionsManager.aboProductPrices[purchaseModel.storeProductId] ?: ""
        }
    }

    /**
     * Only the left text is cleared here; setSingleSubscription later sets both texts.
     */
    private fun setSingleSubscriptionButton() = binding?.apply {
        apSingleSubscriptionButton.bpLeftValueTextView.text = ""
        apSingleSubscriptionButton.root.setOnClickListener {
            subscriptionsManager.initiatePurchase(purchaseModel.storeProductId)
        }
    }

    @SuppressLint("StringFormatInvalid")
    private fun setupLayoutItems() = binding?.apply {
        setSingleSubscriptionButton()
        setMonthSubscriptionButton()
        apDoYouSubscriberTextView.beVisibleIf(!authManager.isUserLoggedIn)
        apLoginButton.root.beVisibleIf(!authManager.isUserLoggedIn)
        apLoginButton.root.text = getString(R.string.Login)
        apEditionImageView.loadImageWithPlaceHolder(purchaseModel.pdfURL)
        apExternalLinkContainer.root.setOnClickListener {
            menuNavigator.openTermsAndConditionsWebPage()
        }
        apExternalLinkContainer.imelTitleTextView.apply {
            text = getString(R.string.TermsConditions)
            fixLinkEndArrow()
        }
        apPrivacyLinkContainer.root.setOnClickListener {
            menuNavigator.openPrivacyPolicyUrl()
        }
        apPrivacyLinkContainer.imelTitleTextView.apply {
            text = getString(R.string.PrivacyPolicy)
            fixLinkEndArrow()
        }
        // Login is not done here: the screen finishes with RESULT_OK and
        // SHOULD_OPEN_LOGIN_WEB_PAGE set, leaving the caller to open the login page.
        with(apLoginButton.root) {
            setOnClickListener {
                val intent = intentUtils.getShouldShowLoginBarIntent()
                intent.putExtra(SHOULD_OPEN_LOGIN_WEB_PAGE, true)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        apFAQButtonContainer.root.setOnClickListener { menuNavigator.openFAQWebPage() }
        apContactsScreenButtonContainer.root.setOnClickListener {
            menuNavigator.openContactsActivity()
        }
        with(apFAQButtonContainer.bbsTextView) {
            text = getString(R.string.FAQButtonTitle)
        }
        with(apContactsScreenButtonContainer.bbsTextView) {
            text = getString(R.string.Contacts)
        }

        val formattedPubDate = dateFormatUtils.formatPurchaseScreenDate(purchaseModel.pubDate)
        // DATE_PLACEHOLDER joins the label and the formatted date with one space, so the text
        // reads as the label followed by the date.
        apFromDateTextView.text = String.format(DATE_PLACEHOLDER, getString(R.string.IssueFromDate), formattedPubDate)
    }

    /**
     * The first call hands the injected InAppManager to the subscriptions manager; each later call
     * asks the existing one to update purchases. With sunset enabled, the footer box follows
     * aboFooterBoxHidden regardless of the product, and the button takes the configured title with
     * an empty price. Otherwise the footer box shares the button's visibility, and the button
     * shows the product name and its price keyed by product id.
     */
    private fun updateMonthSubscriptionButton() = binding?.apply {

        if (subscriptionsManager.inAppManager == null) {
            subscriptionsManager.inAppManager = inAppManager
        } else {
            subscriptionsManager.inAppManager?.updatePurchases()
        }
        val sunsetConfig = firebaseConfigValuesProvider.getSunsetConfig()
        if (sunsetConfig != null && sunsetConfig.enabled) {
            val monthSubscriptionButtonVisibility = getMonthSubscriptionButtonVisibility()
            apSMonthSubscriptionButton.root.visibility = monthSubscriptionButtonVisibility
            apAboValueTextView.visibility = monthSubscriptionButtonVisibility
            apAboDescriptionShadowLayout.visibility = if (sunsetConfig.aboFooterBoxHidden) View.GONE else View.VISIBLE
            apSubscriptionNotesTitleTextView.text = sunsetConfig.aboFooterTitle
            apSubscriptionNotesTextView.text = sunsetConfig.aboFooterDescription
            subscriptionsManager.subscriptionAboProduct?.let {
                apSMonthSubscriptionButton.bpLeftValueTextView.text = sunsetConfig.aboCTATitle
                apSMonthSubscriptionButton.bpRightValueTextView.text = ""
            }
        } else {
            val monthSubscriptionButtonVisibility = getMonthSubscriptionButtonVisibility()
            apSMonthSubscriptionButton.root.visibility = monthSubscriptionButtonVisibility
            apAboValueTextView.visibility = monthSubscriptionButtonVisibility
            apAboDescriptionShadowLayout.visibility = monthSubscriptionButtonVisibility
            subscriptionsManager.subscriptionAboProduct?.let {
                apSMonthSubscriptionButton.bpRightValueTextView.text =
                    subscriptionsManager.aboProductPrices[it.id] ?: ""
                apSMonthSubscriptionButton.bpLeftValueTextView.text = it.name
            }
        }
    }

    /**
     * Keys for extras shared with the caller. The registration key's value differs from its
     * constant name, so receivers must use the constant, not the literal.
     */
    companion object {
        const val PURCHASE_MODEL = "PURCHASE_MODEL"
        const val DOWNLOAD_EDITION_ITEM = "DOWNLOAD_EDITION_ITEM"
        const val IS_SUBSCRIPTION_ITEM = "IS_SUBSCRIPTION_ITEM"
        const val SHOULD_OPEN_LOGIN_WEB_PAGE = "SHOULD_OPEN_LOGIN_WEB_PAGE"
        const val SHOULD_OPEN_REGISTRATION_SCREEN = "SHOULD_OPEN_REGISTER_SCREEN"
        const val SHOULD_SHOW_LOGIN_BAR = "SHOULD_SHOW_LOGIN_BAR"
        private const val DATE_PLACEHOLDER = "%s %s"
    }


    /**
     * purchaseModel is assigned before the listener is registered and before setupLayoutItems,
     * because both read it. The cast throws if the PURCHASE_MODEL extra is missing or of another
     * type.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenName = "purchase"
        // Turning off outline clipping and dropping the overlay's outline provider lets the image
        // shadow draw outside the view bounds instead of being cut at the outline.
        binding?.apImageShadowLayout?.clipToOutline = false
        binding?.apWhiteOverlayView?.outlineProvider = null
        inAppOpenStatus.setContext(2)
        purchaseModel =
            intent.getSerializableExtra(PURCHASE_MODEL) as PurchaseModel
        Timber.d("PurchaseModel: $purchaseModel")
        subscriptionsManager.addPurchaseStatusListener(onSubscriptionStatusListener)
        setupLayoutItems()
        updateMonthSubscriptionButton()
        setSingleSubscription()
        updateSubscriptionDetails()
    }

    /**
     * Asks for in-app details of this edition's product, using an empty id when storeProductId is
     * null. The callback passed to loadSubscriptionAboProductDetail reveals the content once it
     * runs. The check below runs right away: a known subscription product without a price shows
     * the progress bar. With no subscription product, visibility is left as it is.
     */
    private fun updateSubscriptionDetails() {
        subscriptionsManager.loadProductDetailsInfo(BillingClient.ProductType.INAPP,
            listOf(purchaseModel.storeProductId ?: "")
        )

        subscriptionsManager.loadSubscriptionAboProductDetail {
            binding?.apScrollView?.beVisible()
            binding?.apProgressBar?.beGone()
        }

        subscriptionsManager.subscriptionAboProduct?.let { aboProduct ->
            val productPrice = subscriptionsManager.aboProductPrices[aboProduct.id]

            when (productPrice.isNullOrEmpty()) {
                true -> {
                    binding?.apScrollView?.beGone()
                    binding?.apProgressBar?.beVisible()
                }
                false -> {
                    binding?.apScrollView?.beVisible()
                    binding?.apProgressBar?.beGone()
                }
            }
        }
    }

    /**
     * Unregisters the listener so the manager no longer calls onBuySuccess or touches the binding
     * of a destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        subscriptionsManager.removePurchaseStatusListener(onSubscriptionStatusListener)
    }

    /**
     * The base class inflates the layout through this reference, so binding may be null before
     * that point, hence the safe calls throughout.
     */
    override val bindingInflater: (LayoutInflater) -> ActivityPurchaseBinding
        get() = ActivityPurchaseBinding::inflate
}
