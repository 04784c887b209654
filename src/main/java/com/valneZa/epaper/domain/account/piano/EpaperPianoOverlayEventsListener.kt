/*
 * Screens register a SimplePianoOverlayListener here, and this object is the only overlay listener
 * Piano holds. Building the singleton installs it in Piano, so no event reaches any screen until
 * something has injected it. Each override passes its arguments on unchanged to every listener
 * present at that moment, in the order they were added. With no listeners, an event is dropped.
 */
package com.valneZa.epaper.domain.account.piano

import android.net.Uri
import ch.valneza.unity.piano.api.Piano
import ch.valneza.unity.piano.api.PianoOverlayEventsListener
import ch.valneza.unity.piano.model.analytics.PianoEventData
import io.piano.android.composer.model.events.ShowTemplate
import java.io.Serializable
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Receives the events of every Piano overlay (it registers itself as the Piano overlay listener)
 * and passes each one to all registered screen listeners.
 */
@Singleton
class EpaperPianoOverlayEventsListener @Inject constructor() : PianoOverlayEventsListener {

    /**
     * Copy-on-write: each event walks a snapshot. A listener that removes itself or adds another
     * while an event is delivered causes no ConcurrentModificationException; the change applies
     * from the next event on.
     */
    private val listeners = CopyOnWriteArrayList<SimplePianoOverlayListener>()

    init {
        // This assignment replaces whatever overlay listener Piano held before.
        Piano.serviceLocator.pianoOverlayEventsListener = this
    }

    fun addListener(listener: SimplePianoOverlayListener) {
        // addIfAbsent keeps a listener that is added twice to one entry, so it never hears an
        // event twice.
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: SimplePianoOverlayListener) {
        // Removal matches by equals; removing a listener that was never added does nothing.
        listeners.remove(listener)
    }

    override fun <T : Serializable> onBackPressed(isFromBusinessLogic: Boolean, showTemplateEvent: ShowTemplate?, content: T?) {
        listeners.forEach { it.onBackPressed(isFromBusinessLogic, showTemplateEvent, content) }
    }

    override fun <T : Serializable> onOpen(showTemplateEvent: ShowTemplate, content: T?) {
        listeners.forEach { it.onOpen(showTemplateEvent, content) }
    }

    override fun <T : Serializable> onClose(showTemplateEvent: ShowTemplate, content: T?) {
        listeners.forEach { it.onClose(showTemplateEvent, content) }
    }

    override fun handleJSCustomEvent(eventData: PianoEventData?) {
        listeners.forEach { it.handleJSCustomEvent(eventData) }
    }

    override fun closeOverlayWithContentItBlocks(content: Serializable?) {
        listeners.forEach { it.closeOverlayWithContentItBlocks(content) }
    }

    override fun closeOverlay() {
        listeners.forEach { it.closeOverlay() }
    }

    /**
     * Every registered screen gets this call, so two screens registered at once would both react
     * to one login request.
     */
    override fun openLogin() {
        listeners.forEach { it.openLogin() }
    }

    override fun openInAppOffers() {
        listeners.forEach { it.openInAppOffers() }
    }

    override fun openInAppPurchase(uri: Uri) {
        listeners.forEach { it.openInAppPurchase(uri) }
    }

    override fun openRegistrationScreen() {
        listeners.forEach { it.openRegistrationScreen() }
    }

    override fun openBookmarksScreen() {
        listeners.forEach { it.openBookmarksScreen() }
    }

    override fun openReadingHistoryScreen() {
        listeners.forEach { it.openReadingHistoryScreen() }
    }

    override fun userLogout(uri: Uri) {
        listeners.forEach { it.userLogout(uri) }
    }

    override fun openSupportEmail() {
        listeners.forEach { it.openSupportEmail() }
    }

    override fun goToUrl(url: String) {
        listeners.forEach { it.goToUrl(url) }
    }
}
