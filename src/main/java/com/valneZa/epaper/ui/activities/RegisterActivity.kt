package com.valneZa.epaper.ui.activities

import android.os.Bundle
import com.valneZa.epaper.ui.navigators.BaseNavigator
import javax.inject.Inject

/**
 * Opens the registration page (OIDC login only; otherwise there is nothing to open) and closes.
 */
class RegisterActivity : BaseActivity() {

    @Inject lateinit var navigator: BaseNavigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        navigator.openRegisterWebPage()
        finish()
    }
}
