package com.valneZa.epaper.ui.activities

import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.valneZa.epaper.domain.RegionProvider
import com.valneZa.epaper.domain.firebase.EditionDateValuesProvider
import com.valneZa.epaper.domain.firebase.FirebaseConfigLoadSynchronizer
import com.valneZa.h24.epaper.R
import java.text.DateFormat
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Shows the date of the demo issue of the current region, once a running remote-config fetch is done.
 */
class DemoActivity : BaseActivity() {

    @Inject lateinit var editionDateValuesProvider: EditionDateValuesProvider
    @Inject lateinit var regionProvider: RegionProvider
    @Inject lateinit var firebaseConfigLoadSynchronizer: FirebaseConfigLoadSynchronizer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = (16 * resources.displayMetrics.density).toInt()
        val region = regionProvider.getCurrentRegion()
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(this@DemoActivity).apply {
                text = getString(R.string.EPaper)
                textSize = 22f
            })
        }
        setContentView(content)
        // Without a known region (the main screen has not loaded them) no date can be named. A
        // remote config fetch still running is waited for, so its demo date counts.
        region?.let {
            lifecycleScope.launch {
                val date = editionDateValuesProvider.getDemoEditionDate(it, firebaseConfigLoadSynchronizer.getFirebaseDemoEditionDate())
                content.addView(TextView(this@DemoActivity).apply {
                    text = getString(R.string.demo_edition_date, it.regionName, DateFormat.getDateInstance().format(date))
                    setPadding(0, padding, 0, 0)
                })
            }
        }
    }
}
