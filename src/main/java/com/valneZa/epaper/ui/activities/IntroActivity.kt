package com.valneZa.epaper.ui.activities

import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.valneZa.h24.epaper.R

/**
 * Help screen opened from the toolbar's help button (for flavours that show it). It has no
 * injector, so it is a plain AppCompatActivity.
 */
class IntroActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = (16 * resources.displayMetrics.density).toInt()
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            addView(TextView(this@IntroActivity).apply {
                text = getString(R.string.EPaper)
                textSize = 22f
                gravity = Gravity.CENTER
            })
            addView(TextView(this@IntroActivity).apply {
                text = getString(R.string.intro_message)
                gravity = Gravity.CENTER
                setPadding(0, padding, 0, padding)
            })
            addView(Button(this@IntroActivity).apply {
                text = getString(R.string.OK)
                setOnClickListener { finish() }
            })
        })
    }
}
