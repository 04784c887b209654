package ch.tcs.android.misc.controllers

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.valneZa.epaper.misc.controllers.ActivityStateListener
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Reports when the app as a whole comes to the foreground (the first activity resumes while none
 * was started) and when it goes to the background (the last started activity stops). Moving from
 * one activity to another, or recreating one, reports nothing.
 */
@Singleton
class ApplicationStateController @Inject constructor(application: Application) :
    Application.ActivityLifecycleCallbacks {

    private val listeners = CopyOnWriteArrayList<ActivityStateListener>()
    private var startedActivities = 0
    private var isInForeground = false

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    fun addActivityStateListener(listener: ActivityStateListener) {
        listeners.add(listener)
    }

    fun removeActivityStateListener(listener: ActivityStateListener) {
        listeners.remove(listener)
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
    }

    override fun onActivityResumed(activity: Activity) {
        // Resume (not start) is reported, so the resumed activity is already the current one when
        // listeners show UI.
        if (!isInForeground) {
            isInForeground = true
            listeners.forEach { it.onApplicationResume() }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // A configuration change stops and restarts the activity; that is not a trip to the
        // background.
        if (startedActivities > 0) startedActivities--
        if (startedActivities == 0 && isInForeground && !activity.isChangingConfigurations) {
            isInForeground = false
            listeners.forEach { it.onApplicationPause() }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
