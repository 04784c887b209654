package com.valneZa.epaper.ui.activities

import android.os.Bundle
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.valneZa.epaper.misc.preferences.CustomPreferences
import com.valneZa.h24.epaper.R
import javax.inject.Inject

/**
 * Developer switches (opened from the settings screen after the hidden gesture and PIN). Each
 * switch writes its flag at once; services read the flags the next time they build a request.
 */
class HiddenSettingsActivity : BaseActivity() {

    @Inject lateinit var customPreferences: CustomPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = (16 * resources.displayMetrics.density).toInt()
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        content.addView(TextView(this).apply {
            text = getString(R.string.hidden_settings_title)
            textSize = 22f
        })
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
        setContentView(ScrollView(this).apply { addView(content) })
    }

    private fun flagSwitch(title: Int, checked: Boolean, onChange: (Boolean) -> Unit): CompoundButton =
        SwitchCompat(this).apply {
            text = getString(title)
            isChecked = checked
            setOnCheckedChangeListener { _, isChecked -> onChange(isChecked) }
        }
}
