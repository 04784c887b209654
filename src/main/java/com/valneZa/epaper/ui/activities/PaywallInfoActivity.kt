package com.valneZa.epaper.ui.activities

import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.valneZa.epaper.ui.navigators.BaseNavigator
import com.valneZa.h24.epaper.R
import javax.inject.Inject

/**
 * Tells a subscriber how to unlock the content on this device, with a button to the login page.
 */
class PaywallInfoActivity : BaseActivity() {

    @Inject lateinit var navigator: BaseNavigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = (16 * resources.displayMetrics.density).toInt()
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            addView(TextView(this@PaywallInfoActivity).apply {
                text = getString(R.string.AuthPromotionBoxTitle)
                textSize = 22f
                gravity = Gravity.CENTER
            })
            addView(TextView(this@PaywallInfoActivity).apply {
                text = getString(R.string.AuthPromotionBoxDescription)
                gravity = Gravity.CENTER
                setPadding(0, padding, 0, padding)
            })
            addView(Button(this@PaywallInfoActivity).apply {
                text = getString(R.string.AuthPromotionBoxButton)
                setOnClickListener {
                    navigator.openLoginWebPage()
                    finish()
                }
            })
        })
    }
}
