package ch.valneza.localevents

import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Keeps app events on the device (preferences file "LocalAppEvents"): the number of app opens
 * ("app_open") and the time of the last one ("last_app_open", ms), a count per countable event
 * (under the event name), and the place in the app the user reached last ("current_place").
 */
@Singleton
class LocalAppEventsTracker @Inject constructor(context: Context) {

    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    @Synchronized
    fun onAppOpen() {
        preferences.edit()
            .putInt(KEY_APP_OPEN, preferences.getInt(KEY_APP_OPEN, 0) + 1)
            .putLong(KEY_LAST_APP_OPEN, System.currentTimeMillis())
            .apply()
    }

    fun setCurrentPlace(place: String) {
        preferences.edit().putString(KEY_CURRENT_PLACE, place).apply()
    }

    @Synchronized
    fun trackCountableEvent(event: String) {
        preferences.edit().putInt(event, preferences.getInt(event, 0) + 1).apply()
    }

    private companion object {
        const val PREFERENCES_NAME = "LocalAppEvents"
        const val KEY_APP_OPEN = "app_open"
        const val KEY_LAST_APP_OPEN = "last_app_open"
        const val KEY_CURRENT_PLACE = "current_place"
    }
}
