package ch.valneza.unity.piano.api

import ch.valneza.unity.piano.domain.entitlement.PianoEntitlementTokenProvider
import ch.valneza.unity.piano.misc.PianoConfigStringsProvider
import ch.valneza.unity.piano.misc.PianoMapper
import ch.valneza.unity.piano.misc.PianoWebViewUtils

/**
 * Holds the Piano services. The injected singletons register themselves here when the app graph
 * creates them: the entitlement token provider (created with the entitlement controller) and the
 * app's overlay events listener.
 */
class PianoServiceLocator internal constructor() {

    val pianoConfigStringsProvider = PianoConfigStringsProvider()

    val pianoMapper = PianoMapper()

    @Volatile
    internal var entitlementTokenProvider: PianoEntitlementTokenProvider? = null

    @Volatile
    var pianoOverlayEventsListener: PianoOverlayEventsListener? = null
        internal set

    val pianoWebViewUtils: PianoWebViewUtils
        get() = PianoWebViewUtils(entitlementTokenProvider!!)
}
