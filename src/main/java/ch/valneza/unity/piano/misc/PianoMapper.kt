/*
 * Turns a template page's custom event JSON into template ids; blank or invalid input gives null,
 * and missing, null or empty fields become null.
 */
package ch.valneza.unity.piano.misc

import ch.valneza.unity.piano.model.analytics.PianoEventData
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * Reads the JSON that template pages pass with their custom events,
 * e.g. {"templateId":"OT1","templateVariantId":"OTV1",...}.
 */
class PianoMapper {

    fun parseJSCustomEventString(eventData: String?): PianoEventData? {
        // Null, empty and whitespace-only strings return null without parsing.
        if (eventData.isNullOrBlank()) return null
        return try {
            val json = JSONObject(eventData)
            PianoEventData(
                templateId = json.stringOrNull("templateId"),
                templateVariant = json.stringOrNull("templateVariantId")
            )
        } catch (e: JSONException) {
            Timber.e(e, "Invalid Piano custom event $eventData")
            null
        }
    }

    /**
     * isNull covers both an absent key and a JSON null.
     */
    private fun JSONObject.stringOrNull(key: String): String? =
        if (isNull(key)) null else optString(key).takeIf { it.isNotEmpty() }
}
