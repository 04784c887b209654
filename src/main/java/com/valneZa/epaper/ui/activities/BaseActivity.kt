package com.valneZa.epaper.ui.activities

import android.os.Bundle
import com.valneZa.epaper.EPApplication
import dagger.android.support.DaggerAppCompatActivity

/**
 * Base of every injected screen: dagger-android injects the subclass's fields in super.onCreate,
 * then the app language is applied (and applied again whenever the language file changes) before
 * the subclass builds its views. It has no injected fields of its own.
 */
abstract class BaseActivity : DaggerAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as EPApplication).appComponent.languageApiSetupInitializer().init(this)
    }
}
