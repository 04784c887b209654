/*
 * Shows a contacts settings screen where each of three buttons starts one contact action (a
 * support email, the FAQ web page or an ads support email) and then records a tracking event with
 * its own label. A back row returns to the previous screen. The injected helpers do the actual
 * work, so this class only wires clicks to them once the layout binding exists.
 */
package com.valneZa.epaper.ui.activities

import android.os.Bundle
import android.view.LayoutInflater

import com.valneZa.epaper.config.targets.TargetConstants
import com.valneZa.epaper.domain.firebase.FirebaseConfigValuesProvider
import com.valneZa.epaper.misc.utils.EmailUtils
import com.valneZa.epaper.ui.navigators.MenuNavigator
import com.valneZa.h24.epaper.databinding.ActivitySettingsContactsBinding

import javax.inject.Inject

class ContactsSettingsActivity : ViewBindingBaseActivity<ActivitySettingsContactsBinding>() {
    @Inject lateinit var emailUtils: EmailUtils
    @Inject lateinit var firebaseConfigValuesProvider: FirebaseConfigValuesProvider
    @Inject lateinit var targetConstants: TargetConstants
    @Inject lateinit var menuNavigator: MenuNavigator

    override var screenName: String = "contactSettings"

    override val bindingInflater: (LayoutInflater) -> ActivitySettingsContactsBinding
        get() = ActivitySettingsContactsBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Listeners are attached only when binding is non-null; with a null binding every button
        // stays inert.
        binding?.apply {
            fscEmailButton.setOnClickListener {
                emailUtils.sendSupportEmailWithFileInfo()
                // Each button tracks after its action, with labels "support", "faq" and
                // "AdsSupport", so changing a label changes how contacts are counted.
                firebaseStatisticsManager.trackContact("support")
            }

            fscFrequentQuestionButton.setOnClickListener {
                menuNavigator.openFAQWebPage()
                firebaseStatisticsManager.trackContact("faq")
            }

            fscAdsEmailButton.setOnClickListener {
                emailUtils.sendSupportEmailWithInfo(true)
                firebaseStatisticsManager.trackContact("AdsSupport")
            }

            // Going through onBackPressedDispatcher runs any registered back callbacks, the same
            // as the system back key.
            fscBackNavigation.root.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }
}
