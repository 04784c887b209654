/*
 * A toolbar view that shows the logo, a title built from the current region's brand, and an
 * optional help button that opens the intro screen. Each constructor injects dependencies from the
 * application component, so the context must be an AppCompatActivity whose application is
 * EPApplication. onFinishInflate binds the views and fills the items. While the view is attached,
 * a login-state listener repeats the same refresh on every status change.
 */
package com.valneZa.epaper.ui.customElements

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.valneZa.epaper.EPApplication
import com.valneZa.epaper.config.EPConstants
import com.valneZa.epaper.domain.RegionProvider
import com.valneZa.epaper.domain.account.AuthManager
import com.valneZa.epaper.domain.account.UserStatusChangeListener
import com.valneZa.epaper.domain.firebase.FirebaseConfigValuesProvider
import com.valneZa.epaper.misc.extensions.widget.getViewActivity
import com.valneZa.epaper.ui.activities.IntroActivity
import com.valneZa.h24.epaper.R
import com.valneZa.h24.epaper.databinding.ToolbarBinding
import javax.inject.Inject
import timber.log.Timber

class Toolbar : ConstraintLayout {

    @Inject lateinit var authManager: AuthManager
    @Inject lateinit var firebaseConfigValuesProvider: FirebaseConfigValuesProvider
    @Inject lateinit var regionProvider: RegionProvider

    private lateinit var binding: ToolbarBinding

    constructor(context: Context) : super(context) {
        init()
    }

    private fun init() {
        // Fails with a ClassCastException if the view is created with a context that is not an
        // AppCompatActivity.
        val app = (context as AppCompatActivity).application as EPApplication
        app.appComponent.inject(this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        authManager.addLoginStateChangeListener(userStatusChangeListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        authManager.removeLoginStateListeners(userStatusChangeListener)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = ToolbarBinding.bind(this)
        updateLayoutItems()
    }

    /**
     * Ignores the status value; any change in login state simply redraws every item.
     */
    private val userStatusChangeListener = UserStatusChangeListener { userStatus ->
        updateLayoutItems()
    }

    private fun updateLayoutItems() = with(binding) {
        updateRegionInfo()
        toolbarLogo.visibility = View.VISIBLE
        toolbarTitleTextView.visibility = View.VISIBLE
        setLeftButton()
    }

    fun updateRegionInfo() {
        val regionConfigs = firebaseConfigValuesProvider.getRegionConfigs()
        Timber.d("regConfig: $regionConfigs")
        // When there is no current region, id is null, so find matches only a config whose id is
        // also null; without a match the brand is empty.
        val regionConfig = regionProvider.getCurrentRegion()?.regionId.let { id ->
            regionConfigs?.find { it.id == id }
        }
        // An empty or unknown brand matches no case in setToolbarTitle, so the title stays as the
        // base string.
        setToolbarTitle(regionConfig?.brand ?: "")
    }

    private fun setLeftButton() = with(binding) {
        // The help button appears only when this flag is set; if no activity is found for the
        // view, a tap does nothing.
        if (EPConstants.isIntroScreenVisible) {
            toolbarHelpLinearLayout.visibility = View.VISIBLE
            toolbarHelpLinearLayout.setOnClickListener {
                getViewActivity(this@Toolbar)?.apply {
                    startActivity(Intent(this, IntroActivity::class.java))
                }
            }
        } else {
            toolbarHelpLinearLayout.visibility = View.GONE
        }
    }

    private fun setToolbarTitle(brandCode: String) {
        var fullName = context.getString(R.string.EPaper)
        // A known code appends its suffix, for example "DL" gives the base string, two spaces, a
        // dash and the regional name; any other code leaves the base string unchanged.
        when(brandCode) {
            "ZU" -> fullName = fullName + "  - Zürcher Unterländer"
            "DL" -> fullName = fullName + "  - Landbote"
            "ZZ" -> fullName = fullName + "  - Zürichsee-Zeitung"
            "BZ-TT" -> fullName = fullName + "  - BZ Thuner Tagblatt"
            "BZ-BO" -> fullName = fullName + "  - BZ Berner Oberländer"
        }
        binding.toolbarTitleTextView.setText(fullName)
    }
}
