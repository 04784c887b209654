/*
 * Lets a coroutine read the fixed demo date from remote config only after any fetch under way has
 * ended. getFirebaseDemoEditionDate returns at once when no fetch is in progress. Otherwise it
 * suspends and registers a one-shot listener, which resumes with the current value on success or
 * failure and then unregisters itself.
 */
package com.valneZa.epaper.domain.firebase

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FirebaseConfigLoadSynchronizer @Inject constructor(internal val fbRemoteConfigManager: FirebaseRemoteConfigManager) {

    internal fun getDemoEditionDate(): String? = fbRemoteConfigManager.getParameterByKey(EditionDateValuesProvider.KEY_FIX_DEMO_DATE)

    private fun subscribeOnFBConfigLoadEvent(cont: Continuation<String?>) {
        fbRemoteConfigManager.addFirebaseConfigUpdateListener(object : FirebaseRemoteConfigManager.FirebaseConfigLoadingListener {
            override fun onLoadingFinished() {
                // Removing the listener inside its own callback works because the manager notifies
                // from a copy of its list.
                cont.resume(getDemoEditionDate())
                fbRemoteConfigManager.removeFirebaseConfigUpdateListener(this)
            }

            override fun onLoadingFailed() {
                cont.resume(getDemoEditionDate())
                fbRemoteConfigManager.removeFirebaseConfigUpdateListener(this)
            }

        })
    }

    suspend fun getFirebaseDemoEditionDate(): String? {
        return suspendCoroutine { cont ->
            if (!(fbRemoteConfigManager.isFirebaseRemoteConfigLoadInProcess())) {
                cont.resume(getDemoEditionDate())
            } else {
                subscribeOnFBConfigLoadEvent(cont)
            }
        }
    }
}
