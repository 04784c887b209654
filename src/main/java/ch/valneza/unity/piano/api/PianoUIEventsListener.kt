package ch.valneza.unity.piano.api

import android.net.Uri
import ch.valneza.unity.piano.model.analytics.PianoEventData
import java.io.Serializable

/**
 * Actions asked for by a Piano template page (its links and its JS custom events).
 */
interface PianoUIEventsListener {
    fun handleJSCustomEvent(eventData: PianoEventData?)
    fun closeOverlayWithContentItBlocks(content: Serializable?)
    fun closeOverlay()
    fun openLogin()
    fun openInAppOffers()
    fun openInAppPurchase(uri: Uri)
    fun openRegistrationScreen()
    fun openBookmarksScreen()
    fun openReadingHistoryScreen()
    fun userLogout(uri: Uri)
    fun openSupportEmail()
    fun goToUrl(url: String)
}
