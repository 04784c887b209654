package com.valneZa.epaper.ui.activities

import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.valneZa.epaper.domain.RegionProvider
import com.valneZa.epaper.domain.firebase.EditionDateValuesProvider
import com.valneZa.h24.epaper.R
import java.text.DateFormat
import javax.inject.Inject

/**
 * Shows which issue the demo of the current region presents: the fixed demo date from remote
 * config, or one month before the region's end date.
 */
class DemoActivity : BaseActivity() {

    @Inject lateinit var editionDateValuesProvider: EditionDateValuesProvider
    @Inject lateinit var regionProvider: RegionProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = (16 * resources.displayMetrics.density).toInt()
        val region = regionProvider.getCurrentRegion()
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(this@DemoActivity).apply {
                text = getString(R.string.EPaper)
                textSize = 22f
            })
            // Without a known region (the main screen has not loaded them) no date can be named.
            region?.let {
                val date = editionDateValuesProvider.getDemoEditionDate(it)
                addView(TextView(this@DemoActivity).apply {
                    text = getString(R.string.demo_edition_date, it.regionName, DateFormat.getDateInstance().format(date))
                    setPadding(0, padding, 0, 0)
                })
            }
        })
    }
}
