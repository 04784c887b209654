package com.valneZa.epaper.misc.preferences

import android.content.SharedPreferences
import com.valneZa.epaper.di.qualifiers.PushTokenPreference
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The device's push token and what was last registered with the server, in the push token preference file.
 */
@Singleton
class PushPreferences @Inject constructor(@PushTokenPreference preference: SharedPreferences) : BasePreference(preference) {

    /**
     * The latest token the messaging service handed over; empty until the first one arrives.
     */
    var pushToken: String
        get() = getString(KEY_PUSH_TOKEN)
        set(value) {
            saveString(KEY_PUSH_TOKEN, value)
        }

    /**
     * Empty until a token was registered successfully.
     */
    val lastRegisteredPushToken: String
        get() = getString(KEY_LAST_REGISTERED_PUSH_TOKEN)

    /**
     * App version code of the last successful registration; 0 when none happened yet.
     */
    var lastRegisteredOnPushAppVersion: Int
        get() = getInt(KEY_LAST_REGISTERED_APP_VERSION, 0)
        set(value) {
            saveInt(KEY_LAST_REGISTERED_APP_VERSION, value)
        }

    fun saveLastRegisteredPushToken(token: String) {
        saveString(KEY_LAST_REGISTERED_PUSH_TOKEN, token)
    }

    private companion object {
        const val KEY_PUSH_TOKEN = "PUSH_TOKEN"
        const val KEY_LAST_REGISTERED_PUSH_TOKEN = "LAST_REGISTERED_PUSH_TOKEN"
        const val KEY_LAST_REGISTERED_APP_VERSION = "LAST_REGISTERED_APP_VERSION"
    }
}
