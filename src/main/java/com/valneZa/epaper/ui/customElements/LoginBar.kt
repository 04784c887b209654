/*
 * A collapsible login bar that switches between a fixed collapsed height and a measured expanded
 * height, and opens a login web page instead when the paywall reports OIDC login. Each constructor
 * injects dependencies through the host activity's injector, so they are ready when
 * onFinishInflate binds the views, computes both heights and applies the collapsed one. Taps on
 * the bar or its login button toggle between the two heights, and isExpanded drives the button's
 * visibility. While the bar is attached, a login-state listener collapses it at once when the user
 * is reported as logged out.
 */
package com.valneZa.epaper.ui.customElements

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.valneZa.epaper.domain.account.AuthManager
import com.valneZa.epaper.domain.account.UserStatusChangeListener
import com.valneZa.epaper.domain.account.paywall.PaywallSystemManager
import com.valneZa.epaper.domain.analytics.FirebaseStatisticsManager
import com.valneZa.epaper.misc.extensions.widget.updateViewHeight
import com.valneZa.epaper.misc.utils.ChromeCustomTabsUtils
import com.valneZa.epaper.misc.utils.ColorUtils
import com.valneZa.epaper.misc.utils.DialogUtils
import com.valneZa.epaper.misc.utils.KeyboardUtils
import com.valneZa.epaper.misc.utils.ScreenUtils
import com.valneZa.epaper.ui.activities.MainActivity
import com.valneZa.epaper.ui.navigators.MenuNavigator
import com.valneZa.h24.epaper.R
import com.valneZa.h24.epaper.databinding.LoginbarBinding
import javax.inject.Inject

class LoginBar : ConstraintLayout {

    companion object {
        private const val ANIMATION_DURATION_MS = 200L
    }

    /**
     * Full content height, measured in updateLoginBarHeight; collapsedHeight is computed from
     * dimension resources.
     */
    private var expandedHeight: Int = 0
    private var collapsedHeight: Int = 0

    /**
     * Expand and collapse return early on this flag, so repeated calls neither re-animate nor log
     * the screen view again.
     */
    private var isExpanded = false
    private lateinit var binding: LoginbarBinding


    @Inject lateinit var screenUtils: ScreenUtils
    @Inject lateinit var firebaseStatisticsManager: FirebaseStatisticsManager
    @Inject lateinit var navigator: MenuNavigator
    @Inject lateinit var dialogUtils: DialogUtils
    @Inject lateinit var paywallSystemManager: PaywallSystemManager
    @Inject lateinit var colorUtils: ColorUtils
    @Inject lateinit var authManager: AuthManager
    @Inject lateinit var keyboardUtils: KeyboardUtils
    @Inject lateinit var chromeCustomTabsUtils: ChromeCustomTabsUtils

    /**
     * Logout snaps the bar to collapsed without animation and shows the button again; a login
     * event changes nothing.
     */
    private val userStatusChangeListener = UserStatusChangeListener { userStatus ->
        if (!userStatus.isUserLoggedIn()) {
            setViewHeight(collapsedHeight)
            isExpanded = false
            updateViewState()
        }
    }

    fun expandView() {
        // The OIDC check comes first, so while OIDC login is active an expand request only opens
        // the web page.
        if (makeOIDCLoginIfRequired()) {
            return
        }

        if (isExpanded) {
            return
        }

        firebaseStatisticsManager.screenView("login")
        // Animates from the collapsed to the expanded height over 200 ms, assuming the bar
        // currently sits at collapsedHeight.
        updateViewHeight(this, collapsedHeight, expandedHeight, ANIMATION_DURATION_MS)
        isExpanded = true
        updateViewState()
    }

    private fun collapseView() {
        if (!isExpanded) {
            return
        }

        updateViewHeight(this, expandedHeight, collapsedHeight, ANIMATION_DURATION_MS)
        isExpanded = false
        updateViewState()
    }

    private fun makeOIDCLoginIfRequired(): Boolean {
        return if (paywallSystemManager.isOIDCLogin()) {
            navigator.openLoginWebPage()
            true
        } else {
            false
        }
    }

    /**
     * Writes the height into the current layout params and reassigns them so the new height is
     * applied.
     */
    private fun setViewHeight(height: Int) {
        val params = layoutParams
        params.height = height
        layoutParams = params
    }

    private fun init() {
        (context as MainActivity).loginBarInjector.injectMembers(this)
    }

    constructor(context: Context) : super(context) {
        init()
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
        // Binding must be set before setLoginBarBasedOnUserStatus, which reads it through
        // updateLoginBarHeight.
        binding = LoginbarBinding.bind(this)
        setLoginBarBasedOnUserStatus()
        setBackgroundColor(colorUtils.getLoginBarBackgroundColor())
    }


    fun setLoginBarBasedOnUserStatus() {
        setNotSubscribedLoginBar()
    }

    private fun setNotSubscribedLoginBar() = with(binding) {
        // The same listener serves the whole bar and its button, so a tap on either one toggles
        // the bar.
        val onLoginbarClickListener = OnClickListener {
            if (makeOIDCLoginIfRequired()) {
                return@OnClickListener
            }

            if (isExpanded) {
                collapseView()
            } else {
                expandView()
            }
        }

        setOnClickListener(onLoginbarClickListener)
        loginbarLoginButton.setOnClickListener(onLoginbarClickListener)

        updateLoginBarHeight()
    }

    private fun updateViewState() = with(binding) {
        if (isExpanded) {
            // INVISIBLE keeps the button's space in the layout while it is hidden.
            loginbarLoginButton.visibility = View.INVISIBLE
        } else {
            loginbarLoginButton.visibility = View.VISIBLE
        }
    }

    private fun updateLoginBarHeight() {
        // Each dimension is truncated to Int separately; with a margin of 8 px and a button of 40
        // px, 8 * 2 + 40 = 56.
        collapsedHeight = resources.getDimension(R.dimen.loginbar_margin).toInt() * 2 + resources.getDimension(R.dimen.loginbar_login_button_height).toInt()

        // An exact screen width with an unspecified height lets measuredHeight report the full
        // content height, which becomes expandedHeight.
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenUtils.screenWidthInPx, View.MeasureSpec.EXACTLY)

        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

        measure(widthMeasureSpec, heightMeasureSpec)

        expandedHeight = measuredHeight
        // The bar is measured first and only then clamped, so it starts at the collapsed height.
        setViewHeight(collapsedHeight)
    }

    private fun removeArrowFromHyperlink(link: String): String {
        return link.replace("↗", "")
    }


}
