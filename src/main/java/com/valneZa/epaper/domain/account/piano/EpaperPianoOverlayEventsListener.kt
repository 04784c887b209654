package com.valneZa.epaper.domain.account.piano

import ch.valneza.unity.piano.api.Piano
import ch.valneza.unity.piano.api.PianoOverlayEventsListener
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Receives the events of every Piano overlay (it registers itself as the Piano overlay listener)
 * and passes each call on, as it is, to all registered screen listeners.
 */
@Singleton
class EpaperPianoOverlayEventsListener private constructor(
    private val listeners: CopyOnWriteArrayList<SimplePianoOverlayListener>
) : PianoOverlayEventsListener by (Proxy.newProxyInstance(
    PianoOverlayEventsListener::class.java.classLoader,
    arrayOf(PianoOverlayEventsListener::class.java)
) { _, method, args -> listeners.forEach { method.invoke(it, *args.orEmpty()) } } as PianoOverlayEventsListener) {

    @Inject
    constructor() : this(CopyOnWriteArrayList())

    init {
        Piano.serviceLocator.pianoOverlayEventsListener = this
    }

    fun addListener(listener: SimplePianoOverlayListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: SimplePianoOverlayListener) {
        listeners.remove(listener)
    }
}
