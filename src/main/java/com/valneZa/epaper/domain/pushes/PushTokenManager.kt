package com.valneZa.epaper.domain.pushes

import com.valneZa.epaper.misc.preferences.PushPreferences
import com.valneZa.h24.epaper.BuildConfig
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

/**
 * Keeps the device's push token and has it registered on the server.
 */
@Singleton
class PushTokenManager @Inject constructor(
    private val pushPreferences: PushPreferences,
    private val pushRegistrationManager: PushRegistrationManager
) {

    private val registrationListener = object : PushRegistrationManager.PushTokenRegistrationListener {
        override fun onSuccess() {
            Timber.d("Push token registered")
        }

        override fun onError(exception: Throwable?) {
            // The token stays stored, so the next registerTokenIfNeeded call tries again.
            Timber.e(exception, "Push token registration failed")
        }
    }

    /**
     * The token the server knows this device by, or null while none is stored.
     */
    val token: String?
        get() = pushPreferences.pushToken.ifEmpty { null }

    /**
     * A new token from the messaging service is stored and registered at once.
     */
    fun onNewToken(token: String) {
        pushPreferences.pushToken = token
        pushRegistrationManager.registerNewTokenOnServer(token, registrationListener)
    }

    /**
     * Registers the stored token again when it is not the one last registered, or when the last registration
     * was made by another app version.
     */
    fun registerTokenIfNeeded() {
        val token = pushPreferences.pushToken
        if (token.isEmpty()) {
            return
        }
        if (token != pushPreferences.lastRegisteredPushToken ||
            pushPreferences.lastRegisteredOnPushAppVersion != BuildConfig.VERSION_CODE
        ) {
            pushRegistrationManager.registerNewTokenOnServer(token, registrationListener)
        }
    }
}
