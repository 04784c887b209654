/*
 * Builds the developer switch column through setColumnContent. Each switch starts from its
 * CustomPreferences flag and passes every toggle to that flag's setter.
 */
package com.valneZa.epaper.ui.activities

import android.os.Bundle
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import com.valneZa.epaper.misc.preferences.CustomPreferences
import com.valneZa.h24.epaper.R
import javax.inject.Inject

/**
 * Developer switches (opened from the settings screen after the hidden gesture and PIN). Each
 * switch writes its flag at once.
 */
class HiddenSettingsActivity : BaseActivity() {

    @Inject lateinit var customPreferences: CustomPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate injects customPreferences, so the column can only be built after this
        // call.
        super.onCreate(savedInstanceState)
        setColumnContent(R.string.hidden_settings_title, ::addSwitches)
    }

    /**
     * Five flags appear in this fixed order. Each lambda passes the switch's new state straight to
     * the matching setter.
     */
    private fun addSwitches(content: LinearLayout) {
        content.addView(flagSwitch(R.string.hidden_settings_staging_api, customPreferences.isUseStagingApi) {
            customPreferences.setUseStagingApi(it)
        })
        content.addView(flagSwitch(R.string.hidden_settings_piano_staging, customPreferences.isPianoStaging) {
            customPreferences.setPianoStaging(it)
        })
        content.addView(flagSwitch(R.string.hidden_settings_piano_igr, customPreferences.isPianoIGR) {
            customPreferences.setPianoIGR(it)
        })
        content.addView(flagSwitch(R.string.hidden_settings_oidc_staging, customPreferences.isOIDCStaging) {
            customPreferences.setOIDCStaging(it)
        })
        content.addView(flagSwitch(R.string.hidden_settings_ui_logger, customPreferences.isUILoggerActivated) {
            customPreferences.setUILoggerState(it)
        })
    }

    private fun flagSwitch(title: Int, checked: Boolean, onChange: (Boolean) -> Unit): CompoundButton =
        SwitchCompat(this).apply {
            text = getString(title)
            // This is set before the listener is attached, so showing the stored state writes
            // nothing back.
            isChecked = checked
            // Fires on every toggle by the user and writes at once, with no save or undo step.
            setOnCheckedChangeListener { _, isChecked -> onChange(isChecked) }
        }
}
