package com.valneZa.epaper.ui.customElements

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.StringRes
import com.valneZa.epaper.config.targets.TargetConstants
import com.valneZa.epaper.domain.firebase.FirebaseConfigValuesProvider
import com.valneZa.epaper.misc.extensions.widget.beVisibleIf
import com.valneZa.epaper.misc.extensions.widget.fixLinkEndArrow
import com.valneZa.epaper.ui.navigators.MenuNavigator
import com.valneZa.h24.epaper.R
import com.valneZa.h24.epaper.databinding.ItemMenuExternalLinkBinding
import com.valneZa.h24.epaper.databinding.ViewSettingsBottomPanelBinding

/**
 * Links to the FAQ, the terms and the privacy policy, shown at the bottom of the settings screen
 * and of the menu. A link whose URL is not configured is hidden.
 */
class SettingsBottomPanelView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * May be called again to pick up remote config values that arrived later.
     */
    fun initView(
        firebaseConfigValuesProvider: FirebaseConfigValuesProvider,
        menuNavigator: MenuNavigator,
        targetConstants: TargetConstants
    ) {
        val binding = ViewSettingsBottomPanelBinding.bind(this)
        val webPages = firebaseConfigValuesProvider.webPagesModelConfig
        setupLink(binding.sbpFaqLinkContainer, R.string.FAQButtonTitle, targetConstants.FAQURL.isNotEmpty()) {
            menuNavigator.openFAQWebPage()
        }
        setupLink(binding.sbpTermsLinkContainer, R.string.TermsConditions, !webPages?.termsAndConditions.isNullOrEmpty()) {
            menuNavigator.openTermsAndConditionsWebPage()
        }
        setupLink(binding.sbpPrivacyLinkContainer, R.string.PrivacyPolicy, !webPages?.privacyPolicy.isNullOrEmpty()) {
            menuNavigator.openPrivacyPolicyUrl()
        }
    }

    private fun setupLink(link: ItemMenuExternalLinkBinding, @StringRes title: Int, isAvailable: Boolean, onClick: () -> Unit) {
        link.root.beVisibleIf(isAvailable)
        link.imelTitleTextView.text = context.getString(title)
        link.imelTitleTextView.fixLinkEndArrow()
        link.root.setOnClickListener { onClick() }
    }
}
