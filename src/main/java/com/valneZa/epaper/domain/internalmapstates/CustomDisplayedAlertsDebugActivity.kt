package com.valneZa.epaper.domain.internalmapstates

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.valneZa.epaper.domain.customAlert.preferences.FirebaseRemoteConfigPreferences
import com.valneZa.epaper.ui.activities.BaseActivity
import com.valneZa.h24.epaper.R
import javax.inject.Inject

/**
 * Debug screen (from the hidden settings) listing the keys of the custom alerts already shown on
 * this device, which will not be shown again.
 */
class CustomDisplayedAlertsDebugActivity : BaseActivity() {

    @Inject lateinit var firebaseRemoteConfigPreferences: FirebaseRemoteConfigPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = (16 * resources.displayMetrics.density).toInt()
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        content.addView(TextView(this).apply {
            text = getString(R.string.hidden_settings_displayed_alerts)
            textSize = 22f
        })
        val keys = firebaseRemoteConfigPreferences.getAllKeys()
        if (keys.isEmpty()) {
            content.addView(TextView(this).apply { text = getString(R.string.displayed_alerts_none) })
        }
        keys.forEach { key ->
            content.addView(TextView(this).apply {
                text = key
                setPadding(0, padding / 2, 0, 0)
            })
        }
        setContentView(ScrollView(this).apply { addView(content) })
    }
}
