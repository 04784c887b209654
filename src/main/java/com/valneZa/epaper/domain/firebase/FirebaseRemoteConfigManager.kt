/*
 * Wraps FirebaseRemoteConfig. It fetches and activates values whenever the application resumes,
 * answers single-key lookups, builds custom alert objects from keys that start with customAlert,
 * and tells registered listeners when a fetch ends. The in-progress flag is set on resume and
 * cleared in the completion or failure callbacks, which then notify the listeners.
 * FirebaseConfigLoadSynchronizer reads this flag to decide whether to wait. Adding, removing and
 * notifying listeners are synchronized on this instance.
 */
package com.valneZa.epaper.domain.firebase

import ch.tcs.android.misc.controllers.ApplicationStateController
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.valneZa.epaper.domain.customAlert.model.FirebaseAlertMessage
import com.valneZa.epaper.domain.customAlert.model.FirebaseKeyMessageAlert
import com.valneZa.epaper.misc.controllers.ActivityStateListener
import com.valneZa.epaper.misc.converters.ObjectToStringConverter
import com.valneZa.epaper.misc.helpers.L
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FirebaseRemoteConfigManager @Inject constructor(private val mFirebaseRemoteConfig: FirebaseRemoteConfig,
                                                      private val applicationStateController: ApplicationStateController,
                                                      private val converter: ObjectToStringConverter) {
    /**
     * Only set on application resume, so a direct call to the public fetchConfig() leaves it
     * unchanged until that fetch's callbacks clear it.
     */
    private var isFBConfigFetchingInProcess = false
    private val firebaseStatusListeners: MutableList<FirebaseConfigLoadingListener> = mutableListOf()
    /**
     * Cached alerts, filled lazily by getFirebaseConfigMessages and rebuilt after each successful
     * fetch and activation.
     */
    private val firebaseKeyMessages = mutableListOf<FirebaseKeyMessageAlert>()

    init {
        applicationStateController.addActivityStateListener(object : ActivityStateListener {
            override fun onApplicationResume() {
                isFBConfigFetchingInProcess = true
                fetchConfig()
            }
        })
    }

    private fun updateFirebaseKeyMessageObjects() {
        // Each matching key's string value is turned into a FirebaseAlertMessage by the converter.
        // Entries are appended, so a rebuild must clear the list first.
        val keys = mFirebaseRemoteConfig.getKeysByPrefix("customAlert")
        if (keys.isNotEmpty()) {
            for (key in keys) {
                val firebaseKeyMessageAlert = FirebaseKeyMessageAlert()
                val alertJson = mFirebaseRemoteConfig.getString(key)
                val alertMessage = converter.fromString(alertJson, FirebaseAlertMessage::class.java)
                firebaseKeyMessageAlert.firebaseConfigMessage = alertMessage
                firebaseKeyMessageAlert.key = key
                firebaseKeyMessages.add(firebaseKeyMessageAlert)
            }
        }

        L.d("print items size ${firebaseKeyMessages.size}")
    }

    interface FirebaseConfigLoadingListener {
        fun onLoadingFinished()
        fun onLoadingFailed() {

        }
    }

    @Synchronized
    private fun updateListeners(successful: Boolean) {
        // Notifying from a copy lets a listener remove itself inside its callback without a
        // ConcurrentModificationException.
        val listeners: MutableList<FirebaseConfigLoadingListener> = ArrayList()
        listeners.addAll(firebaseStatusListeners)
        for (listener in listeners) {
            if (successful)
                listener.onLoadingFinished()
            else
                listener.onLoadingFailed()
        }
    }

    @Synchronized
    fun addFirebaseConfigUpdateListener(listener: FirebaseConfigLoadingListener) {
        firebaseStatusListeners.add(listener)
    }

    fun fetchConfig() {
        // 900 seconds is the minimum fetch interval, so values fetched less than 15 minutes ago
        // are served from cache instead of the network.
        fetchConfig(900L)
    }

    fun getFirebaseConfigMessages(): List<FirebaseKeyMessageAlert> {
        // An empty cache is built from the currently active values, so the first call returns
        // alerts even before any fetch has completed.
        if (firebaseKeyMessages.isEmpty()) {
            updateFirebaseKeyMessageObjects()
        }

        return firebaseKeyMessages
    }

    fun getParameterByKey(key: String): String? {
        // Requiring an exact match means a key that is only a prefix of others, such as FixDemo
        // against FixDemoDate, yields null rather than getString's empty default.
        val matchingKeys = mFirebaseRemoteConfig.getKeysByPrefix(key)
        val parameter = if (matchingKeys.isNotEmpty() && matchingKeys.contains(key)) {
            mFirebaseRemoteConfig.getString(key)
        } else null

        L.d("Requested key $key value $parameter")
        return parameter
    }

    fun isFirebaseRemoteConfigLoadInProcess() = isFBConfigFetchingInProcess

    @Synchronized
    fun removeFirebaseConfigUpdateListener(listener: FirebaseConfigLoadingListener) {
        firebaseStatusListeners.remove(listener)
    }

    private fun fetchConfig(cacheExpiration: Long) {
        mFirebaseRemoteConfig
                .fetch(cacheExpiration)
                // Activation completes later; the alerts and listeners wait for the activated values.
                .onSuccessTask { mFirebaseRemoteConfig.activate() }
                .addOnCompleteListener(
                        OnCompleteListener<Boolean> { task ->
                            if (task.isSuccessful) {
                                // Clearing first stops alerts from an earlier fetch from piling up
                                // beside the new ones.
                                firebaseKeyMessages.clear()
                                updateFirebaseKeyMessageObjects()
                            }
                            isFBConfigFetchingInProcess = false
                            updateListeners(true)
                        }).addOnFailureListener {
                    isFBConfigFetchingInProcess = false
                    updateListeners(false)
                }
    }
}
