package com.valneZa.epaper.ui.fragments

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.valneZa.epaper.data.models.local.ReLoginCampaign
import com.valneZa.epaper.domain.firebase.FirebaseConfigValuesProvider
import com.valneZa.epaper.domain.subscriptions.SubscriptionsManager
import com.valneZa.epaper.ui.navigators.BaseNavigator
import dagger.android.support.DaggerAppCompatDialogFragment
import javax.inject.Inject

/**
 * Tells the user that a feature needs a login (or, for a logged-in user, a subscription). The
 * button leads to the login page, or to the subscription purchase for a subscription prompt; the
 * optional second text leads to the registration page.
 */
class LoginRequiredPromptDialogFragment : DaggerAppCompatDialogFragment() {

    @Inject lateinit var navigator: BaseNavigator
    @Inject lateinit var subscriptionsManager: SubscriptionsManager
    @Inject lateinit var firebaseConfigValuesProvider: FirebaseConfigValuesProvider

    companion object {
        private const val KEY_CAMPAIGN = "KEY_RE_LOGIN_CAMPAIGN"
        private const val KEY_EMAIL = "KEY_RE_LOGIN_EMAIL"

        fun newInstance(reLoginCampaign: ReLoginCampaign, reLoginEmail: String?): LoginRequiredPromptDialogFragment =
            LoginRequiredPromptDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_CAMPAIGN, reLoginCampaign)
                    putString(KEY_EMAIL, reLoginEmail)
                }
            }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val campaign = requireArguments().getSerializable(KEY_CAMPAIGN) as ReLoginCampaign
        // The account to log in again with, when known, is named under the message.
        val message = requireArguments().getString(KEY_EMAIL)
            ?.takeIf { it.isNotEmpty() }
            ?.let { "${campaign.message}\n\n$it" }
            ?: campaign.message

        val builder = AlertDialog.Builder(requireContext())
            .setTitle(campaign.title)
            .setMessage(message)
            .setPositiveButton(campaign.button) { _, _ ->
                if (campaign.isSubscriptionPrompt) openSubscription() else navigator.openLoginWebPage()
            }
        campaign.secondText?.let { secondText ->
            builder.setNeutralButton(secondText) { _, _ -> navigator.openRegisterWebPage() }
        }
        return builder.create()
    }

    /**
     * Same choice as the purchase screen's subscription button: the remote sunset link when the
     * sunset config is on, the in-app subscription otherwise.
     */
    private fun openSubscription() {
        val sunsetConfig = firebaseConfigValuesProvider.getSunsetConfig()
        if (sunsetConfig != null && sunsetConfig.enabled) {
            navigator.openCustomTabWebPage(sunsetConfig.aboCTALinkAndroid)
        } else {
            subscriptionsManager.initiateSubscription()
        }
    }
}
