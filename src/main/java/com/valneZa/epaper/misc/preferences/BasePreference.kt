package com.valneZa.epaper.misc.preferences

import android.content.SharedPreferences

/**
 * Typed access to one SharedPreferences file. Reads go to storage each time; writes are applied
 * asynchronously but are visible to the next read at once.
 */
open class BasePreference(private val preferences: SharedPreferences) {

    val all: Map<String, *>?
        get() = preferences.all

    fun getInt(key: String, defaultValue: Int): Int = preferences.getInt(key, defaultValue)

    /**
     * An absent key reads as "".
     */
    fun getString(key: String): String = preferences.getString(key, null) ?: ""

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean = preferences.getBoolean(key, defaultValue)

    fun saveInt(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }

    fun saveString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun saveBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }
}
