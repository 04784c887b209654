package ch.valneza.localevents

import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Keeps app events on the device (preferences file "LocalAppEvents"): the number of app opens
 * ("app_open"), a count per countable event (under the event name), and the place in the app the user reached last ("current_place").
 */
@Singleton
class LocalAppEventsTracker @Inject constructor(context: Context) {

    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun onAppOpen() {
        trackCountableEvent(KEY_APP_OPEN)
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
        const val KEY_CURRENT_PLACE = "current_place"
    }
}
