/*
 * Shows and removes Piano paywall overlays inside an activity. init binds the controller to the
 * activity's fragment manager and a container view, and registers listeners for login state,
 * overlay events and the activity lifecycle. On each resume, and on each login change, it asks the
 * composer for a template. A returned template becomes a PianoContainerFragment added to the
 * container, and hideOverlay removes it again. The isOverlayShown flag is shared by both paths.
 * Overlay callbacks are posted to the main thread and turn into analytics, navigation or hiding.
 * init must run before anything that reaches fragmentManager.
 */
package com.valneZa.epaper.ui.activities.controllers

import android.app.Activity
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import ch.valneza.unity.piano.model.analytics.PianoEventData
import ch.valneza.unity.piano.ui.PianoContainerFragment
import com.valneZa.epaper.domain.account.AuthManager
import com.valneZa.epaper.domain.account.UserStatusChangeListener
import com.valneZa.epaper.domain.account.piano.DiscoPianoComposeController
import com.valneZa.epaper.domain.account.piano.EpaperPianoOverlayEventsListener
import com.valneZa.epaper.domain.account.piano.SimplePianoOverlayListener
import com.valneZa.epaper.domain.analytics.FirebaseStatisticsManager
import com.valneZa.epaper.domain.analytics.InAppOpenStatus
import com.valneZa.epaper.domain.editions.EditionStatusManager
import com.valneZa.epaper.domain.internalmapstates.EPFirebaseEventsController
import com.valneZa.epaper.misc.utils.DeepLinkUtils
import com.valneZa.epaper.misc.utils.EmailUtils
import com.valneZa.epaper.ui.navigators.MenuNavigator
import io.piano.android.composer.model.Event
import io.piano.android.composer.model.events.ShowTemplate
import java.io.Serializable
import javax.inject.Inject

class PianoContainerController {

    @Inject
    lateinit var authManager: AuthManager
    @Inject
    lateinit var menuNavigator: MenuNavigator
    @Inject
    lateinit var emailUtils: EmailUtils
    @Inject
    lateinit var firebaseStatisticsManager: FirebaseStatisticsManager
    @Inject
    lateinit var epFirebaseEventsController: EPFirebaseEventsController
    @Inject
    lateinit var discoPianoComposeController: DiscoPianoComposeController
    @Inject
    lateinit var epaperPianoOverlayEventsListener: EpaperPianoOverlayEventsListener
    @Inject
    lateinit var editionStatusManager: EditionStatusManager
    @Inject
    lateinit var inAppOpenStatus: InAppOpenStatus
    @Inject
    lateinit var deepLinkUtils: DeepLinkUtils

    /**
     * Assigned only in init. Any path that reads it before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fragmentManager: FragmentManager
    /**
     * Set before the fragment is added and cleared in hideOverlay. It decides whether
     * onBackPressed consumes the back event and whether showOverlay may add another fragment.
     */
    private var isOverlayShown = false
    private var isOpenedFromMainScreen = false
    private var pianoContainerFragment: PianoContainerFragment? = null
    private var activity: Activity? = null
    private var editionId = ""
    private var storeProductId = ""

    private var forceHideCurrentlyVisibleOverlay = false
    @IdRes
    private var resId = 0
    /**
     * Listener callbacks are posted through this main-looper handler, so fragment transactions,
     * navigation and tracking run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * A login change re-requests the paywall with force-hide on, so the composer's answer for the
     * new user state replaces any visible overlay.
     */
    private val userStatusChangeListener = UserStatusChangeListener { trackPaywallRequest(true) }
    private val simplePianoOverlayListener = object : SimplePianoOverlayListener {
        override fun <T : Serializable> onBackPressed(isFromBusinessLogic: Boolean, showTemplateEvent: ShowTemplate?, content: T?) {
            handler.post {
                // Back presses raised by business logic are not tracked as a close; only the
                // remaining ones are logged.
                if (isFromBusinessLogic) {
                    return@post
                }
                firebaseStatisticsManager.trackPianoOverlayClose(PianoEventData(
                        templateId = showTemplateEvent?.templateId,
                        templateVariant = showTemplateEvent?.templateVariantId
                ))
            }
        }

        override fun closeOverlay() {
            handler.post {
                hideOverlay()
            }
        }

        override fun closeOverlayWithContentItBlocks(content: Serializable?) {
            handler.post {
                // Uses the activity's own back handling instead of hideOverlay, and does nothing
                // while no activity has been bound by init.
                activity?.onBackPressed()
            }
        }

        override fun goToUrl(url: String) {
            handler.post {
                menuNavigator.openCustomTabWebPage(url)
            }
        }

        override fun <T : Serializable> onOpen(showTemplateEvent: ShowTemplate, content: T?) {
            handler.post {
                firebaseStatisticsManager.trackPianoOverlayShow(PianoEventData(
                        templateId = showTemplateEvent.templateId,
                        templateVariant = showTemplateEvent.templateVariantId
                ))
            }
        }

        override fun <T : Serializable> onClose(showTemplateEvent: ShowTemplate, content: T?) {
            handler.post {
                firebaseStatisticsManager.trackPianoOverlayClose(PianoEventData(
                        templateId = showTemplateEvent.templateId,
                        templateVariant = showTemplateEvent.templateVariantId
                ))
            }
        }

        override fun openInAppPurchase(uri: Uri) {
            // The offer id comes from the "id" query parameter and is null when that parameter is
            // absent.
            openOffers(uri.getQueryParameter("id"))
        }

        override fun openInAppOffers() {
            super.openInAppOffers()
            openOffers()
        }

        override fun openBookmarksScreen() {
        }

        override fun openReadingHistoryScreen() {
        }

        override fun openSupportEmail() {
            handler.post {
                emailUtils.sendSupportEmailWithInfo()
            }
        }

        override fun handleJSCustomEvent(eventData: PianoEventData?) {
            handler.post {
                firebaseStatisticsManager.trackCustomJSEventFromOverlay(eventData)
            }
        }

        override fun openRegistrationScreen() {
            handler.post {
                menuNavigator.openRegisterWebPage()
            }
        }

        override fun openLogin() {
            handler.post {
                menuNavigator.openLoginWebPage()
            }
        }

        override fun userLogout(uri: Uri) {
            handler.post {
                // The overlay is removed before the logout deep link is handled.
                hideOverlay()
                deepLinkUtils.handleUserLogoutDeepLink(uri)
            }
        }
    }

    private fun openOffers(id: String? = null) {
        // Posted as one block, so the overlay is gone and the in-app open context is set before
        // the offers screen opens.
        handler.post {
            hideOverlay()
            inAppOpenStatus.setContext(2)
            deepLinkUtils.openOffers(id, false)
        }
    }

    /**
     * Adds a fragment only when none is flagged shown or when forced. With an overlay visible and
     * force off, the template is ignored. With force on, the old fragment is removed and the new
     * one added.
     */
    private fun showOverlay(showTemplateEvent: Event<ShowTemplate>, forceHideCurrentlyVisibleOverlay: Boolean) {
        if (!isOverlayShown || forceHideCurrentlyVisibleOverlay) {

            if (forceHideCurrentlyVisibleOverlay) {
                hideOverlay()
            }

            isOverlayShown = true
            pianoContainerFragment = PianoContainerFragment.newInstance(showTemplateEvent, null)

            fragmentManager.beginTransaction().add(resId, pianoContainerFragment!!, PIANO_FRAGMENT_TAG).commitAllowingStateLoss()
            // Runs the add synchronously, so the fragment is attached when showOverlay returns.
            fragmentManager.executePendingTransactions()
        }
    }

    private fun trackPaywallRequest(forceHideCurrentlyVisibleOverlay: Boolean = false) {
        // isOpenedFromMainScreen is fixed at init and picks between the main-screen composer and
        // the edition composer.
        when {
            isOpenedFromMainScreen -> trackPianoOverlayMain(forceHideCurrentlyVisibleOverlay = forceHideCurrentlyVisibleOverlay)
            else -> trackPianoOverlay(forceHideCurrentlyVisibleOverlay)
        }
    }

    private fun trackPianoOverlay(forceHideCurrentlyVisibleOverlay: Boolean) {
        // Because the current overlay is hidden first, the force flag only matters if another
        // overlay is shown before the composer answers.
        hideOverlay()
        // Edition access is read from editionStatusManager at request time, not cached.
        discoPianoComposeController.executeComposerForEdition(editionId, editionStatusManager.isHaveAccessToEdition(storeProductId),
                { showTemplateEvent ->
                    if (!fragmentManager.isDestroyed && !fragmentManager.isStateSaved)
                        // The template is dropped, not queued, when the fragment manager is
                        // destroyed or its state is saved.
                        showOverlay(showTemplateEvent, forceHideCurrentlyVisibleOverlay)
                }, null
        )
    }

    companion object {
        const val PIANO_FRAGMENT_TAG = "PIANO_FRAGMENT"
    }

    /**
     * Returns true whenever the flag was set and clears it. This holds even if removal is skipped
     * because the manager is destroyed or saved. The fragment reference is kept until the next
     * showOverlay replaces it.
     */
    fun hideOverlay(): Boolean {
        if (isOverlayShown) {
            isOverlayShown = false
            pianoContainerFragment?.let {
                if (!fragmentManager.isDestroyed && !fragmentManager.isStateSaved) {
                    fragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
                    fragmentManager.executePendingTransactions()
                }
            }
            return true
        }
        return false
    }

    /**
     * A null storeProduct is stored as an empty string. Every listener registered here is removed
     * again on ON_DESTROY.
     */
    fun init(activity: AppCompatActivity, @IdRes resId: Int, editionId: String = "", storeProduct: String? = "", isOpenedFromMainScreen: Boolean = false) {
        this.resId = resId
        this.activity = activity
        this.fragmentManager = activity.supportFragmentManager
        this.editionId = editionId
        this.storeProductId = storeProduct ?: ""
        this.isOpenedFromMainScreen = isOpenedFromMainScreen

        authManager.addLoginStateChangeListener(userStatusChangeListener)

        // A newly added lifecycle observer receives catch-up events up to the current state. If
        // the activity is already resumed, ON_RESUME arrives at once and triggers the first
        // paywall request.
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                authManager.removeLoginStateListeners(userStatusChangeListener)
                epaperPianoOverlayEventsListener.removeListener(simplePianoOverlayListener)
            }
            if (event == Lifecycle.Event.ON_RESUME) {
                trackPaywallRequest()
            }
        })

        epaperPianoOverlayEventsListener.addListener(simplePianoOverlayListener)
    }

    /**
     * Returns false when no overlay is flagged, so the activity can handle back itself. Otherwise
     * the fragment is notified, removed and a paywall event is reported.
     */
    fun onBackPressed(): Boolean {
        if (isOverlayShown) {
            pianoContainerFragment?.onBackPressed()
            hideOverlay()
            epFirebaseEventsController.onPaywallShown()
            return true
        }
        return false
    }

    /**
     * Without a forbidden state, no predicate variables are sent. With isForbiddenStateHandling
     * true, the composer receives availability=forbidden.
     */
    fun trackPianoOverlayMain(
            isForbiddenStateHandling: Boolean = false,
            forceHideCurrentlyVisibleOverlay: Boolean = false,
            callback: ((Boolean) -> Unit)? = null
    ) {
        hideOverlay()
        val predicateVariables = if (isForbiddenStateHandling) {
            mapOf("availability" to "forbidden")
        } else {
            null
        }
        discoPianoComposeController.executeComposerForMain(
                predicateVariables,
                { showTemplateEvent ->
                    if (!fragmentManager.isDestroyed && !fragmentManager.isStateSaved)
                        showOverlay(showTemplateEvent, forceHideCurrentlyVisibleOverlay)
                    // Reports true whenever the composer delivered a template, even if the state
                    // check above skipped showing it. The failure lambda below reports false.
                    callback?.invoke(true)
                },
                { callback?.invoke(false) }
        )
    }

}
