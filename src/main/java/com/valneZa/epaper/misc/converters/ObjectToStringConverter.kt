package com.valneZa.epaper.misc.converters

import com.google.gson.Gson
import com.google.gson.JsonParseException
import javax.inject.Inject
import timber.log.Timber

/**
 * Turns JSON text (such as a remote config value) into objects of the given class with Gson.
 */
class ObjectToStringConverter @Inject constructor(private val gson: Gson) {

    /**
     * Null for null or blank text and for text that is not valid JSON of that shape.
     */
    fun <T> fromString(json: String?, clazz: Class<T>): T? = try {
        gson.fromJson(json, clazz)
    } catch (e: JsonParseException) {
        Timber.e(e, "Cannot parse ${clazz.simpleName} from $json")
        null
    }
}
