/*
 * Supplies a per-installation id, made as a random UUID on the first call and kept in a private
 * preferences file from then on.
 */
package com.valneZa.epaper.misc.device

import android.content.Context
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Identifies this installation: a random id made on first use and kept in preferences.
 */
@Singleton
class DeviceInformationHelper @Inject constructor(context: Context) {

    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * Synchronized so that two concurrent first calls cannot each store and return a different id.
     */
    @Synchronized
    fun id(): String {
        preferences.getString(KEY_DEVICE_ID, null)?.let { return it }
        val id = UUID.randomUUID().toString()
        preferences.edit().putString(KEY_DEVICE_ID, id).apply()
        return id
    }

    private companion object {
        const val PREFERENCES_NAME = "DeviceInformationPreferences"
        const val KEY_DEVICE_ID = "DEVICE_ID"
    }
}
