/*
 * Each public method turns an app action into one FirebaseAnalytics event. It builds a
 * StatisticsEvent with a fixed event name and parameters, and log passes that event's name and
 * bundle to analytics. The three paywall overlay methods share pianoEvent, which adds the paywall
 * category and the template id and variant. The reading-mode property is read from
 * CustomPreferences only when its method runs, so the method has to be called again after that
 * preference changes.
 */
package com.valneZa.epaper.domain.analytics

import android.content.Context
import ch.valneza.unity.piano.model.analytics.PianoEventData
import com.google.firebase.analytics.FirebaseAnalytics
import com.valneZa.epaper.misc.preferences.CustomPreferences
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Reports screens, settings changes and paywall overlay events to analytics. Each event is built as a
 * StatisticsEvent, which cuts every text value to its maximum length.
 */
@Singleton
class FirebaseStatisticsManager @Inject constructor(
    context: Context,
    private val customPreferences: CustomPreferences
) {

    /**
     * One FirebaseAnalytics instance serves this singleton for every call.
     */
    private val analytics = FirebaseAnalytics.getInstance(context)

    fun screenView(screenName: String) {
        log(StatisticsEvent(EVENT_SCREEN_VIEW).apply {
            putString(PARAM_SCREEN_NAME, screenName)
        })
    }

    /**
     * Reports the stored reading mode choice as a user property.
     */
    fun setReadingModeUserProperty() {
        // A user property stays attached to later events; it is not logged as an event of its own.
        analytics.setUserProperty(
            USER_PROPERTY_READING_MODE,
            if (customPreferences.isReadingModeEnabled) VALUE_ON else VALUE_OFF
        )
    }

    fun trackPushSettings(enabled: Boolean) {
        log(StatisticsEvent(EVENT_PUSH_SETTINGS).apply {
            // Push events carry the category "settings", the action "push" and "on" or "off".
            addBaseEventParameters(CATEGORY_SETTINGS, ACTION_PUSH, if (enabled) VALUE_ON else VALUE_OFF)
        })
    }

    /**
     * The contact kind is "support", "faq" or "AdsSupport".
     */
    fun trackContact(contactType: String) {
        log(StatisticsEvent(EVENT_CONTACT).apply {
            // The contact kind takes the place that the push event gives to its action, and no
            // third value follows.
            addBaseEventParameters(CATEGORY_CONTACT, contactType)
        })
    }

    fun trackPianoOverlayShow(eventData: PianoEventData) {
        log(pianoEvent(EVENT_PIANO_OVERLAY_SHOW, eventData))
    }

    fun trackPianoOverlayClose(eventData: PianoEventData) {
        log(pianoEvent(EVENT_PIANO_OVERLAY_CLOSE, eventData))
    }

    /**
     * An event the overlay's page sent through its script; null when that event could not be read.
     */
    fun trackCustomJSEventFromOverlay(eventData: PianoEventData?) {
        log(pianoEvent(EVENT_PIANO_OVERLAY_CUSTOM, eventData))
    }

    private fun pianoEvent(name: String, eventData: PianoEventData?) = StatisticsEvent(name).apply {
        // The event name also goes in as the second base value, so a show event carries "paywall"
        // and "paywall_overlay_show".
        addBaseEventParameters(CATEGORY_PAYWALL, name)
        // When eventData is null, both template values are passed as null.
        putString(PARAM_TEMPLATE_ID, eventData?.templateId)
        putString(PARAM_TEMPLATE_VARIANT, eventData?.templateVariant)
    }

    private fun log(event: StatisticsEvent) {
        // Every event goes through this one call to analytics.
        analytics.logEvent(event.eventName, event.bundle)
    }

    private companion object {
        const val EVENT_SCREEN_VIEW = "screen_view"
        const val EVENT_PUSH_SETTINGS = "push_settings"
        const val EVENT_CONTACT = "contact"
        const val EVENT_PIANO_OVERLAY_SHOW = "paywall_overlay_show"
        const val EVENT_PIANO_OVERLAY_CLOSE = "paywall_overlay_close"
        const val EVENT_PIANO_OVERLAY_CUSTOM = "paywall_overlay_custom_event"

        const val PARAM_SCREEN_NAME = "screen_name"
        const val PARAM_TEMPLATE_ID = "template_id"
        const val PARAM_TEMPLATE_VARIANT = "template_variant"

        const val CATEGORY_SETTINGS = "settings"
        const val CATEGORY_CONTACT = "contact"
        const val CATEGORY_PAYWALL = "paywall"
        const val ACTION_PUSH = "push"

        /**
         * Set through setUserProperty, not logEvent, with the value "on" or "off".
         */
        const val USER_PROPERTY_READING_MODE = "reading_mode"
        const val VALUE_ON = "on"
        const val VALUE_OFF = "off"
    }
}
