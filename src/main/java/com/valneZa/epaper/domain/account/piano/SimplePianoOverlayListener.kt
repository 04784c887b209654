package com.valneZa.epaper.domain.account.piano

import ch.valneza.unity.piano.api.PianoOverlayEventsListener

/**
 * A screen's handler of paywall overlay events, registered with EpaperPianoOverlayEventsListener.
 * Opening the in-app offers does nothing by default; screens add their navigation.
 */
interface SimplePianoOverlayListener : PianoOverlayEventsListener {

    override fun openInAppOffers() {
    }
}
