/*
 * Registers itself for the application's activity lifecycle callbacks when constructed, and tracks
 * two activities through weak references: the AppCompatActivity most recently created or resumed,
 * and the latest MainActivity. Listeners are told when either one changes and when the tracked
 * MainActivity is destroyed. A reference is cleared when its activity is destroyed, so its getter
 * returns null until another activity arrives.
 */
package com.valneZa.epaper.misc.ui.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.valneZa.epaper.ui.activities.MainActivity
import java.lang.ref.WeakReference
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Keeps the activity on screen ("current") and the main screen ("home"/"base") for app-wide
 * objects that need an activity, without holding a destroyed one. Only AppCompatActivity
 * instances are tracked.
 */
@Singleton
class ActivityContextProvider @Inject constructor(application: Application) :
    Application.ActivityLifecycleCallbacks {

    interface OnActivityChangeListeners {
        fun onCurrentActivityChanged(activity: AppCompatActivity)
        fun onHomeActivityChanged(activity: AppCompatActivity)
        fun onHomeActivityDestroyed(activity: AppCompatActivity)
    }

    /**
     * Weak references, so a finished activity can still be collected even if onActivityDestroyed
     * never clears it.
     */
    private var currentActivity: WeakReference<AppCompatActivity>? = null
    private var baseActivity: WeakReference<AppCompatActivity>? = null
    private val listeners = mutableListOf<OnActivityChangeListeners>()

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    fun addListener(listener: OnActivityChangeListeners) {
        listeners.add(listener)
    }

    fun getBaseActivity(): AppCompatActivity? = baseActivity?.get()

    fun getCurrentActivity(): AppCompatActivity? = currentActivity?.get()

    private fun setCurrent(activity: Activity) {
        // Activities that are not AppCompatActivity are skipped, and resuming the activity that is
        // already current notifies no one.
        if (activity !is AppCompatActivity || getCurrentActivity() === activity) return
        currentActivity = WeakReference(activity)
        // Iterates over a copy, so a listener may add listeners during the callback without a
        // concurrent modification error.
        listeners.toList().forEach { it.onCurrentActivityChanged(activity) }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Home listeners hear of a new MainActivity before current-activity listeners do.
        if (activity is MainActivity) {
            baseActivity = WeakReference(activity)
            listeners.toList().forEach { it.onHomeActivityChanged(activity) }
        }
        setCurrent(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        setCurrent(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (getCurrentActivity() === activity) {
            currentActivity = null
        }
        if (getBaseActivity() === activity) {
            baseActivity = null
            // The cast holds because only a MainActivity, which is an AppCompatActivity, is ever
            // stored as the base.
            listeners.toList().forEach { it.onHomeActivityDestroyed(activity as AppCompatActivity) }
        }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
