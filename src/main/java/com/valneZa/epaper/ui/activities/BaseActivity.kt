package com.valneZa.epaper.ui.activities

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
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

    /**
     * For screens built in code: a padded column in a scroll view, starting with the title.
     */
    protected fun setColumnContent(title: Int, addRows: (LinearLayout) -> Unit) {
        val padding = (16 * resources.displayMetrics.density).toInt()
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        content.addView(TextView(this).apply {
            text = getString(title)
            textSize = 22f
        })
        addRows(content)
        setContentView(ScrollView(this).apply { addView(content) })
    }
}
