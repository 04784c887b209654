package com.valneZa.epaper.domain.emergency

import com.valneZa.epaper.domain.firebase.FirebaseRemoteConfigManager
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

/**
 * Follows the emergency mode switch in remote config ("true" = on) and tells its listener when a config load
 * changes it, so the screen can reload its content.
 */
@Singleton
class EmergencyModeController @Inject constructor(
    private val firebaseRemoteConfigManager: FirebaseRemoteConfigManager
) {

    private var emergencyListener: (() -> Unit)? = null
    private var isEmergencyMode = readEmergencyMode()

    init {
        firebaseRemoteConfigManager.addFirebaseConfigUpdateListener(object : FirebaseRemoteConfigManager.FirebaseConfigLoadingListener {
            override fun onLoadingFinished() {
                val emergencyMode = readEmergencyMode()
                if (emergencyMode != isEmergencyMode) {
                    isEmergencyMode = emergencyMode
                    Timber.d("Emergency mode changed to $emergencyMode")
                    emergencyListener?.invoke()
                }
            }
        })
    }

    /**
     * One listener at a time; null removes it.
     */
    fun setEmergencyListener(listener: (() -> Unit)?) {
        emergencyListener = listener
    }

    private fun readEmergencyMode(): Boolean =
        firebaseRemoteConfigManager.getParameterByKey(KEY_EMERGENCY_MODE) == "true"

    companion object {
        const val KEY_EMERGENCY_MODE = "emergencyMode"
    }
}
