package ch.valneza.unity.piano.model.analytics

/**
 * Template identification sent with overlay analytics events.
 */
data class PianoEventData(
    val templateId: String?,
    val templateVariant: String?
)
