package com.valneZa.epaper.ui.activities

import android.content.Intent
import android.os.Bundle

/**
 * Passes straight on to the main screen, handing over the link and extras it was opened with.
 */
class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, MainActivity::class.java).apply {
            data = intent?.data
            intent?.extras?.let { putExtras(it) }
        })
        finish()
    }
}
