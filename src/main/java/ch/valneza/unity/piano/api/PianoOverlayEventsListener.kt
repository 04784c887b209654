package ch.valneza.unity.piano.api

import io.piano.android.composer.model.events.ShowTemplate
import java.io.Serializable

/**
 * Everything a shown template overlay reports: its page actions plus its own life cycle (shown,
 * closed, back pressed). PianoContainerFragment reports to the listener in
 * Piano.serviceLocator.pianoOverlayEventsListener.
 */
interface PianoOverlayEventsListener : PianoUIEventsListener {
    fun <T : Serializable> onBackPressed(isFromBusinessLogic: Boolean, showTemplateEvent: ShowTemplate?, content: T?)
    fun <T : Serializable> onOpen(showTemplateEvent: ShowTemplate, content: T?)
    fun <T : Serializable> onClose(showTemplateEvent: ShowTemplate, content: T?)
}
