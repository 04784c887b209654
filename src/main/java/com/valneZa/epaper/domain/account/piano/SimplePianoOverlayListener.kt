package com.valneZa.epaper.domain.account.piano

import ch.valneza.unity.piano.api.PianoOverlayEventsListener
import timber.log.Timber

/**
 * A screen's handler of paywall overlay events, registered with EpaperPianoOverlayEventsListener.
 * Opening the in-app offers only needs logging by default; screens add their navigation.
 */
interface SimplePianoOverlayListener : PianoOverlayEventsListener {

    override fun openInAppOffers() {
        Timber.d("Piano overlay asks for the in-app offers")
    }
}
