package com.valneZa.epaper.ui.activities

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.valneZa.epaper.domain.RegionProvider
import com.valneZa.epaper.domain.account.AuthManager
import com.valneZa.epaper.misc.utils.IntentUtils
import com.valneZa.h24.epaper.R
import javax.inject.Inject

/**
 * Archive screen, opened for result by the menu (request code MainActivity.ARCHIVE_ACTIVITY_REQUEST).
 * It lets the user pick the region whose archive is read (the regular regions plus the archive-only
 * regions of the remote config). A logged-out user gets a login button that closes the screen and
 * asks the main screen to show the login bar and open the login page.
 */
class ArchiveActivity : BaseActivity() {

    @Inject lateinit var regionProvider: RegionProvider
    @Inject lateinit var authManager: AuthManager
    @Inject lateinit var intentUtils: IntentUtils

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setColumnContent(R.string.Archive, ::addRows)
    }

    private fun addRows(content: LinearLayout) {
        val regionsGroup = RadioGroup(this)
        regionProvider.getRegions(true).forEach { region ->
            regionsGroup.addView(RadioButton(this).apply {
                text = region.regionName
                isChecked = region.default
                setOnClickListener { regionProvider.updateArchiveRegion(region.regionId) }
            })
        }
        content.addView(regionsGroup)

        if (!authManager.isUserLoggedIn()) {
            content.addView(TextView(this).apply {
                text = getString(R.string.LoginBoardMessage)
                setPadding(0, content.paddingTop, 0, content.paddingTop / 2)
            })
            content.addView(Button(this).apply {
                text = getString(R.string.Login)
                setOnClickListener {
                    val intent = intentUtils.getShouldShowLoginBarIntent()
                    intent.putExtra(PurchaseActivity.SHOULD_OPEN_LOGIN_WEB_PAGE, true)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            })
        }
    }
}
