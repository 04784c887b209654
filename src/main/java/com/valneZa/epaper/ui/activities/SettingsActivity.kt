/*
 * Runs the settings screen: cache size and limit, the breaking-news push toggle, reading mode,
 * auto-loading, account deletion and a hidden-settings entry. setLayoutItems wires the views in
 * onCreate and again on every login-state change, and onResume refreshes push status and
 * auto-loading. Push requests all report to one listener, which stores the latest subscription in
 * currentPushSubscription and redraws the switcher; a progress bar stands in for the switcher
 * while a request runs. The edition-deletion and login listeners are added in onCreate and removed
 * in onDestroy, and a header gesture detector can unlock the hidden settings.
 */
package com.valneZa.epaper.ui.activities

import android.annotation.SuppressLint
import android.graphics.Paint
import android.os.Bundle
import android.text.InputType
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout

import androidx.appcompat.app.AlertDialog
import androidx.core.view.GestureDetectorCompat

import ch.valneza.unity.piano.domain.oidc.OIDCLoginController

import com.valneZa.epaper.config.network.PushConstants
import com.valneZa.epaper.config.targets.TargetConstants
import com.valneZa.epaper.data.models.local.ReLoginCampaign
import com.valneZa.epaper.data.models.network.PushSubscription
import com.valneZa.epaper.domain.EditionDocDeleteManager
import com.valneZa.epaper.domain.account.AuthManager
import com.valneZa.epaper.domain.account.UserStatusChangeListener
import com.valneZa.epaper.domain.account.paywall.UserAccountConfigProvider
import com.valneZa.epaper.domain.firebase.FirebaseConfigValuesProvider
import com.valneZa.epaper.domain.pushes.PushManager
import com.valneZa.epaper.domain.pushes.PushSubscriptionsManager
import com.valneZa.epaper.domain.pushes.PushTokenManager
import com.valneZa.epaper.domain.subscriptions.SubscriptionsManager
import com.valneZa.epaper.misc.extensions.android.convertDpToPixels
import com.valneZa.epaper.misc.extensions.android.isPushAllowedBySystem
import com.valneZa.epaper.misc.extensions.android.showKeyboard
import com.valneZa.epaper.misc.extensions.android.showShortToastMessage
import com.valneZa.epaper.misc.extensions.widget.setFirstPartBoldText
import com.valneZa.epaper.misc.extensions.widget.beGone
import com.valneZa.epaper.misc.preferences.CustomPreferences
import com.valneZa.epaper.misc.utils.BaseHandlerUtils
import com.valneZa.epaper.misc.utils.ChromeCustomTabsUtils
import com.valneZa.epaper.misc.utils.DialogUtils
import com.valneZa.epaper.misc.utils.IntentUtils
import com.valneZa.epaper.ui.navigators.MenuNavigator
import com.valneZa.epaper.ui.navigators.SettingsNavigator
import com.valneZa.h24.epaper.R
import com.valneZa.h24.epaper.databinding.ActivitySettingsBinding
import com.valneZa.h24.epaper.misc.utils.NetworkUtils

import javax.inject.Inject

class SettingsActivity : ViewBindingBaseActivity<ActivitySettingsBinding>() {
	/**
	 * The base class builds the binding with this function; everywhere below the views are reached
	 * through safe calls on binding.
	 */
	override val bindingInflater: (LayoutInflater) -> ActivitySettingsBinding
		get() = ActivitySettingsBinding::inflate

	@Inject
	lateinit var dialogUtils: DialogUtils
	@Inject
	lateinit var intentUtils: IntentUtils
	@Inject
	lateinit var editionDocDeleteManager: EditionDocDeleteManager
	@Inject
	lateinit var subscriptionManager: SubscriptionsManager
	@Inject
	lateinit var pushManager: PushManager
	@Inject
	lateinit var pushTokenManager: PushTokenManager
	@Inject
	lateinit var networkUtils: NetworkUtils
	@Inject
	lateinit var handlerUtils: BaseHandlerUtils
	@Inject
	lateinit var customPreferences: CustomPreferences
	@Inject
	lateinit var menuNavigator: MenuNavigator
	@Inject
	lateinit var authManager: AuthManager
	@Inject
	lateinit var targetConstants: TargetConstants
	@Inject
	lateinit var settingsNavigator: SettingsNavigator
	@Inject
	lateinit var firebaseConfigValuesProvider: FirebaseConfigValuesProvider

	@Inject
	lateinit var oidcLoginController: OIDCLoginController

	@Inject
	lateinit var userAccountConfigProvider: UserAccountConfigProvider

	@Inject
	lateinit var chromeCustomTabsUtils: ChromeCustomTabsUtils
	override var screenName = "settings"
	/**
	 * Last subscription reported by onSuccess, or null until one arrives; its name decides whether
	 * pushes count as on.
	 */
	private var currentPushSubscription: PushSubscription? = null
	/**
	 * Dialog asking for push permission while it is open, kept so repeated taps do not stack
	 * dialogs; both of its buttons reset it to null.
	 */
	private var pushDialog: AlertDialog? = null
	/**
	 * One listener serves subscribe, unsubscribe and status queries, so each of them ends by
	 * redrawing the switcher.
	 */
	private val pushSubscriptionListener = object : PushSubscriptionsManager.PushSubscriptionListener {
		// The container is disabled only when offline. In every case the switcher is redrawn from
		// the last known subscription, so a failed toggle snaps back to its previous state and the
		// progress bar hides.
		override fun onError() {
			if (!networkUtils.isNetworkAvailable()) {
				binding?.asPushSettingContainer?.isEnabled = false
				handlerUtils.post {
					showShortToastMessage(getString(R.string.NoInternetConnection))
				}
			}
			updatePushSwitcher(currentPushSubscription)
		}

		override fun onSuccess(pushSubscription: PushSubscription) {
			currentPushSubscription = pushSubscription
			updatePushSwitcher(pushSubscription)
		}
	}

	/**
	 * Runs again on each login change. Listeners are replaced, not stacked, and the new detector
	 * reuses the same menuGestureListener, so tap counts and swipe state carry over.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private fun setLayoutItems() = binding?.apply {
		detector = GestureDetectorCompat(this@SettingsActivity, menuGestureListener)
		// Swaps the two-character sequence backslash-t in the resource text for five non-breaking
		// spaces.
		asDescTextView.text = getString(R.string.Memory_usage_description).replace("\\t", "\u00A0\u00A0\u00A0\u00A0\u00A0")
		setupUsedMemorySizeTextView()
		asDeleteTextView.paintFlags = asDeleteTextView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
		asDeleteTextView.setOnClickListener {
			// The callback refreshes the size label once the cached editions are removed.
			editionDocDeleteManager.removeAllCachedEditions {
				setupUsedMemorySizeTextView()
			}
		}
		asDataSwitcher.dsLeftButton.setImageResource(R.drawable.ic_minus)
		asDataSwitcher.dsRightButton.setImageResource(R.drawable.ic_plus)
		asDataSwitcher.dsLeftButton.setOnClickListener {
			// At least one edition stays cached.
			updateSwitcherValue { maxOf(it - 1, 1) }
		}
		// No upper bound is applied here.
		asDataSwitcher.dsRightButton.setOnClickListener {
			updateSwitcherValue { it + 1 }
		}
		// updateSwitcherValue later parses this text back to an Int, so it has to stay a plain
		// number.
		asDataSwitcher.dsValueTextView.text = editionDocDeleteManager.getMaxCachedItemsCount().toString()
		asPushSwitcher.setOnClickListener {
			proceedPushSubscribeEvent()
		}
		asPushSettingContainer.setOnClickListener {
			proceedPushSubscribeEvent()
		}

		asHiddenSettingsView.setOnClickListener {
			// A null or empty remote PIN opens hidden settings directly; any other value must be
			// typed in first.
			firebaseConfigValuesProvider.getHiddenSettingsPin().let {
				if (it.isNullOrEmpty()) {
					navigateToHiddenSettings()
				} else {
					showPinDialog(it)
				}
			}
		}
		// Read from preferences, so an unlock done by onConfirmed persists across launches.
		asHiddenSettingsView.visibility = if (customPreferences.isHiddenSettingsEnabled) View.VISIBLE else View.GONE

		asDeleteAccountButton.setOnClickListener {
			// Emergency-token users only see a dialog; otherwise the link opens when the provider
			// returns one, and nothing happens on null.
			if (oidcLoginController.isEmergencyUserToken()) {
				dialogUtils.showEmergencyTokenDialog()
			} else {
				userAccountConfigProvider.getDeleteAccountLink()?.let {
					chromeCustomTabsUtils.openWithCustomTabWithChromeAsFallback(it)
				}
			}
		}
		asDeleteAccountGroup.visibility = if (authManager.isUserLoggedIn()) View.VISIBLE else View.GONE

		// Returning true consumes every touch on the header, so the detector receives whole
		// down-up sequences for taps and flings.
		asHeaderTextView.setOnTouchListener { v, event ->
			detector.onTouchEvent(event); true
		}
		asBackNavigation.fscBackLinearLayout.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
		asBottomPanel.root.initView(firebaseConfigValuesProvider, menuNavigator, targetConstants)
		setReadingModeElements()
		setupAutoLoadingSettings()
	}

	private fun setReadingModeElements() = binding?.apply {
		// Gated by remote config; when it is off, the switch, its labels and the separator are all
		// hidden.
		if (firebaseConfigValuesProvider.getReadingModeStatus()) {
			// The checked state is set before the listener is attached, so this initial value does
			// not write preferences or the user property.
			asReadingModeSwitcher.isChecked = customPreferences.isReadingModeEnabled
			asReadingModeSwitcher.setOnCheckedChangeListener { buttonView, isChecked ->
				setReadingModeText(isChecked)
				customPreferences.setReadingModeEnabled(isChecked)
				firebaseStatisticsManager.setReadingModeUserProperty()
			}
			// Tapping either label flips the switch, which runs the listener above.
			asReadingModeSwitcherDescriptionTextView.setOnClickListener {
				asReadingModeSwitcher.isChecked = !asReadingModeSwitcher.isChecked
			}
			asReadingModeSwitcherTextView.setOnClickListener {
				asReadingModeSwitcher.isChecked = !asReadingModeSwitcher.isChecked
			}
			setReadingModeText(customPreferences.isReadingModeEnabled)
		} else {
			asReadingModeSwitcher.beGone()
			asReadingModeSwitcherDescriptionTextView.beGone()
			asReadingModeSwitcherTextView.beGone()
			asReadingModeSeparatorView.beGone()
		}
	}

	private fun setReadingModeText(isChecked: Boolean) = binding?.apply {
		if (isChecked) {
			asReadingModeSwitcherTextView.text = getString(R.string.ReadingModeOnTitle)
		} else {
			asReadingModeSwitcherTextView.text = getString(R.string.ReadingModeOffTitle)
		}
	}

	private fun navigateToHiddenSettings() {
		settingsNavigator.openHiddenSettings()
	}

	/**
	 * The controls work only for web subscribers or users with a subscription; everyone else sees
	 * them dimmed and gets a login prompt.
	 */
	private fun setupAutoLoadingSettings() {
		if (authManager.isUserWebSubscriber() || authManager.isUserHaveSubscription()) {
			binding?.asAutoLoadingTitleTextView?.isEnabled = true
			binding?.asAutoLoadSwitcher?.isEnabled = true
			binding?.asAutoLoadingTitleTextView?.alpha = 1.0f
			binding?.asAutoLoadSwitcher?.alpha = 1.0f
			binding?.asAutoLoadSwitcher?.isClickable = true
			// The listener is attached before isChecked is assigned, so it fires once and writes
			// back the value just read, leaving the preference unchanged.
			binding?.asAutoLoadSwitcher?.setOnCheckedChangeListener { buttonView, isChecked ->
				customPreferences.setAutoLoadingSettings(isChecked)
			}

			binding?.asAutoLoadSwitcher?.isChecked = customPreferences.isAutoLoadingEnabled
			binding?.asAutoLoadingTitleTextView?.setOnClickListener {
				binding?.asAutoLoadSwitcher?.toggle()
			}
		} else {
			// In this branch the switch cannot stay on: the checked-change listener forces it back
			// to false, and clicks open the login prompt.
			binding?.asAutoLoadingTitleTextView?.alpha = 0.5f
			binding?.asAutoLoadSwitcher?.alpha = 0.5f
			binding?.asAutoLoadSwitcher?.isChecked = false
			binding?.asAutoLoadSwitcher?.setOnClickListener {
				openLoginDialog()
			}
			binding?.asAutoLoadSwitcher?.setOnCheckedChangeListener { buttonView, isChecked ->
				binding?.asAutoLoadSwitcher?.isChecked = false
			}

			binding?.asAutoLoadingTitleTextView?.setOnClickListener {
				openLoginDialog()
			}

			binding?.asAutoLoadingTitleTextView?.setOnClickListener {
				openLoginDialog()
			}
		}
	}

	/**
	 * A logged-in user who is not a web subscriber gets the subscription offer; otherwise the
	 * prompt offers login plus a register link.
	 */
	private fun openLoginDialog() {
		if (authManager.isUserLoggedIn() && !authManager.isUserWebSubscriber()) {
			menuNavigator.openLoginRequiredPrompt(ReLoginCampaign(true, getString(R.string.AutoLoadSettings), getString(R.string.AboBoardMessage), getString(R.string.SubscriptionPromotionBoxButtonAndroid), null, true), null)
		} else {
			menuNavigator.openLoginRequiredPrompt(ReLoginCampaign(true, getString(R.string.AutoLoadSettings), getString(R.string.LoginBoardMessage), getString(R.string.Login), getString(R.string.LoginBoardRegisterHere)), null)
		}
	}

	/**
	 * If the system blocks notifications, only the permission dialog appears. Otherwise the
	 * switcher is swapped for a progress bar and the current state is inverted; the tracking flag
	 * is true when subscribing.
	 */
	private fun proceedPushSubscribeEvent() = binding?.apply {
		if (!isPushAllowedBySystem()) {
			showPushDisabledDialog()
		} else {
			asPushProgressBar.visibility = View.VISIBLE
			asPushSwitcher.visibility = View.GONE
			if (isPushesEnabled()) {
				firebaseStatisticsManager.trackPushSettings(false)
				pushManager.unsubscribeFromPushes(pushSubscriptionListener)
			} else {
				firebaseStatisticsManager.trackPushSettings(true)
				pushManager.subscribeOnPushes(pushSubscriptionListener)
			}
		}
	}

	/**
	 * A null subscription counts as off, so the first tap after a failed status query subscribes.
	 */
	private fun isPushesEnabled(): Boolean {
		return isPushAllowedBySystem() && currentPushSubscription?.name == PushConstants.BREAKING_NEWS_SUBSCRIPTION
	}

	/**
	 * Called from onResume, so coming back from the system notification settings refreshes the
	 * section. With permission denied the switch shows off and no request is made.
	 */
	private fun setupPushSettingsSection() = binding?.apply {
		if (targetConstants.isAppCanReceivePushes()) {
			asPushSettingContainer.visibility = View.VISIBLE
			if (!isPushAllowedBySystem()) {
				asPushSwitcher.isChecked = false
			} else {
				asPushProgressBar.visibility = View.VISIBLE
				asPushSwitcher.visibility = View.GONE
				asPushStatusTextViewSeparatorView.visibility = View.VISIBLE
				pushManager.getPushSubscriptionStatus(pushSubscriptionListener)
			}
		} else {
			asPushSettingContainer.visibility = View.GONE
		}
	}

	/**
	 * Fills the Memory string with the size and the cached edition count, then bolds the first
	 * size.length characters. The split assumes the formatted text begins with the size string.
	 */
	internal fun setupUsedMemorySizeTextView() = editionDocDeleteManager.getEditionsCacheFolderSize { size: String ->
		val cachedSpaceString = getString(R.string.Memory)
		binding?.asSpaceValueTextView?.text = String.format(cachedSpaceString, size, editionDocDeleteManager.getCurrentlyCachedItemsCount())
		binding?.asSpaceValueTextView?.setFirstPartBoldText(size, binding?.asSpaceValueTextView?.text?.subSequence(size.length, binding?.asSpaceValueTextView?.text!!.length).toString())
	}

	/**
	 * Refreshes the size label after deletions from any source; the deleted ids are not used.
	 */
	private val editionsDeletedListener = { editionIds: List<String> ->
		setupUsedMemorySizeTextView()
	}

	/**
	 * A login change rebuilds every section, including account-deletion visibility and
	 * auto-loading.
	 */
	private val userStatusChangeListener = UserStatusChangeListener {
		setLayoutItems()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Views are wired before the listeners are registered, so an early callback never finds
		// the screen unbuilt.
		setLayoutItems()
		editionDocDeleteManager.addEditionDocsDeleteListener(editionsDeletedListener)
		authManager.addLoginStateChangeListener(userStatusChangeListener)
	}

	override fun onDestroy() {
		super.onDestroy()
		editionDocDeleteManager.removeEditionDocsDeleteListener(editionsDeletedListener)
		authManager.removeLoginStateListeners(userStatusChangeListener)
	}

	override fun onResume() {
		super.onResume()
		// Registration runs before setupPushSettingsSection asks for the subscription status.
		pushManager.registerOnPushesIfNeeded()
		setupPushSettingsSection()
		setupAutoLoadingSettings()
	}

	/**
	 * On OK the typed text must equal pin exactly; a mismatch only shows a toast. Either button
	 * closes the dialog.
	 */
	private fun showPinDialog(pin: String?) {
		val pinEditText = EditText(this)
		pinEditText.hint = "Please Enter PIN"
		pinEditText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
		val builder = AlertDialog.Builder(this)
		builder.setTitle("PIN")
		pinEditText.hint = "Please Enter PIN"
		val contentView = FrameLayout(this)
		// 20 dp of padding on the sides and 4 dp on top, so the field does not touch the dialog
		// edges.
		contentView.setPadding(convertDpToPixels(20), convertDpToPixels(4), convertDpToPixels(20), 0)
		contentView.addView(pinEditText)
		builder.setView(contentView)
		builder.setNegativeButton(R.string.Cancel) { _, _ -> }
		builder.setPositiveButton(R.string.OK) { _, _ ->
			if (pinEditText.text.toString() == pin) {
				navigateToHiddenSettings()
			} else {
				showShortToastMessage("Wrong pin")
			}
		}
		builder.show()
		showKeyboard(pinEditText, true)
	}

	private fun showPushDisabledDialog() {
		// While the dialog is still open, a further tap does nothing.
		if (pushDialog?.isShowing == true) {
			return
		}
		// Yes requests the permission, and No redraws the switcher from the last known
		// subscription so it matches reality again.
		pushDialog = dialogUtils.dialogBuilderTwoButtons(targetConstants.getCurrentNewsPaperName(), getString(R.string.PushNotificationDisabled), false, { pushManager.pushPermissionRequest(this); pushDialog = null }, true, R.string.Yes, R.string.No, { pushDialog = null; updatePushSwitcher(currentPushSubscription) })?.show()
	}

	/**
	 * The changes are posted through handlerUtils, not applied inline. The switch is checked only
	 * for the breaking-news name, so null shows it off.
	 */
	private fun updatePushSwitcher(pushSubscription: PushSubscription?) = binding?.apply {
		handlerUtils.post {
			asPushProgressBar.visibility = View.GONE
			asPushSwitcher.visibility = View.VISIBLE
			asPushSwitcher.isChecked = pushSubscription?.name == PushConstants.BREAKING_NEWS_SUBSCRIPTION
		}
	}

	// Unlocks the hidden settings after enough taps on the header or a left swipe followed by a right swipe.
	private val menuGestureListener = object : GestureDetector.SimpleOnGestureListener() {
		// Minimum horizontal distance in pixels and fling speed in pixels per second.
		private val SWIPE_THRESHOLD = 100
		private val SWIPE_VELOCITY_THRESHOLD = 100
		// tapsCount is never reset, so once it reaches this value every further tap calls
		// onConfirmed again.
		private var TAPS_THRESHOLD = 5
		private var tapsCount = 0
		private var swipedLeft = false
		override fun onSingleTapUp(e: MotionEvent): Boolean {
			tapsCount++
			checkTaps()
			return super.onSingleTapUp(e)
		}

		override fun onDoubleTap(e: MotionEvent): Boolean {
			// A double tap adds two toward the threshold.
			tapsCount += 2
			checkTaps()
			return super.onDoubleTap(e)
		}

		// A fling counts only when it is mainly horizontal and passes both thresholds. Example: dx
		// = -150, dy = 30, velocityX = -800 gives a left swipe; dx = 80 is too short and returns
		// false.
		override fun onFling(event1: MotionEvent?, event2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
			if (event1 == null) {
				return false
			}

			var result = false

			try {
				val diffY = event2.y - event1.y
				val diffX = event2.x - event1.x
				if (Math.abs(diffX) > Math.abs(diffY)) {
					if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
						if (diffX > 0) {
							onSwipeRight()
						} else {
							onSwipeLeft()
						}

						result = true
					}
				}
			} catch (exception: Exception) {
				exception.printStackTrace()
			}

			return result
		}

		private fun checkTaps() {
			if (tapsCount >= TAPS_THRESHOLD) {
				onConfirmed()
			}
		}

		fun onSwipeLeft() {
			swipedLeft = true
		}

		// A right swipe confirms only after an earlier left swipe. swipedLeft is never set back to
		// false, so any later right swipe also confirms.
		fun onSwipeRight() {
			if (swipedLeft) {
				onConfirmed()
			} else {
				swipedLeft = false
			}
		}

		// Persists the unlock and shows the entry at once; repeated calls set the same values.
		private fun onConfirmed() {
			customPreferences.setHiddenSettingsEnabled(true)
			binding?.asHiddenSettingsView?.visibility = View.VISIBLE
		}
	}

	/**
	 * Created in setLayoutItems, which runs before the header can deliver touches.
	 */
	private lateinit var detector: GestureDetectorCompat

	/**
	 * Parses the displayed number, applies the callback, then shows the result and saves it as the
	 * cache limit. Example: "3" with minus becomes max(2, 1) = 2, while "1" stays 1.
	 */
	private fun updateSwitcherValue(updateCallback: (Int) -> Int) {
		binding?.asDataSwitcher?.dsValueTextView?.let {
			val result = updateCallback.invoke(Integer.parseInt(it.text.toString()))
			it.text = result.toString()
			editionDocDeleteManager.setupMaxCachedItemsCount(result)
		}
	}
}
