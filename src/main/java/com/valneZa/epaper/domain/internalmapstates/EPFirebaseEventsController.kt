/*
 * Records local app events for one activity through LocalAppEventsTracker: app opens, opens after
 * an update, article reads, shares and paywall views. On construction it registers a resume
 * listener with ApplicationStateController. When the activity is a FragmentActivity, the listener
 * is removed again at ON_DESTROY. On each resume of a MainActivity it waits one second on the main
 * thread, then records the open and sets the current place. Screens call the public methods
 * directly to count reads and shares and to mark where the user is.
 */
package com.valneZa.epaper.domain.internalmapstates

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import ch.valneza.localevents.LocalAppEventsTracker
import ch.tcs.android.di.scope.ActivityScope
import ch.tcs.android.misc.controllers.ApplicationStateController
import com.valneZa.epaper.domain.app.AppUpdateStatusDetector
import com.valneZa.epaper.misc.controllers.ActivityStateListener
import com.valneZa.epaper.ui.activities.MainActivity
import javax.inject.Inject

@ActivityScope
class EPFirebaseEventsController @Inject constructor(
    private val activity: Activity,
    private val localEventsTracker: LocalAppEventsTracker,
    private val applicationStateController: ApplicationStateController,
    private val appUpdateStatusDetector: AppUpdateStatusDetector
) {

    private val activityStateListener = object : ActivityStateListener {

        override fun onApplicationResume() {
            if (activity is MainActivity) {
                // The delay is DateUtils.SECOND_IN_MILLIS, i.e. 1000 ms, posted to the main
                // looper. Other activity types get no open event at all.
                Handler(Looper.getMainLooper()).postDelayed({
                    localEventsTracker.onAppOpen()

                    // Read when the delayed block runs, on every resume, so the after-update event
                    // fires each time this reports true.
                    if (appUpdateStatusDetector.isWasAppUpdate) {
                        onAppOpenAfterUpdate()
                    }

                    // Set after the open events, so "afterOpenApp" replaces whatever place an
                    // earlier screen had set.
                    localEventsTracker.setCurrentPlace("afterOpenApp")
                }, DateUtils.SECOND_IN_MILLIS)
            }
        }
    }

    init {
        applicationStateController.addActivityStateListener(activityStateListener)
        (activity as? FragmentActivity)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                applicationStateController.removeActivityStateListener(activityStateListener)
            }
        })
    }

    /**
     * Counts the read and marks the place, so later place checks see the article context.
     */
    fun onArticleRead() {
        localEventsTracker.trackCountableEvent("count_article_read")
        localEventsTracker.setCurrentPlace("afterArticleRead")
    }

    fun onArticleShare() {
        localEventsTracker.trackCountableEvent("count_shares")
    }

    fun onPaywallShown() {
        localEventsTracker.setCurrentPlace("afterPaywall")
    }

    private fun onAppOpenAfterUpdate() {
        localEventsTracker.trackCountableEvent("app_open_after_update")
    }
}
