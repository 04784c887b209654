/*
 * Registers a push token on the server in the background and records a successful registration.
 * registerNewTokenOnServer starts the work with launchSilent. It passes the token and whether the
 * system allows pushes to the interactor. On success it stores the token and the current version
 * code, then calls onSuccess. On error it hands the exception to onError.
 */
package com.valneZa.epaper.domain.pushes

import android.content.Context
import com.valneZa.epaper.data.network.Result
import com.valneZa.epaper.data.network.interactors.PushTokenRegisterInteractor
import com.valneZa.epaper.misc.extensions.launchSilent
import com.valneZa.epaper.misc.extensions.android.isPushAllowedBySystem
import com.valneZa.epaper.misc.preferences.PushPreferences
import com.valneZa.h24.epaper.BuildConfig
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PushRegistrationManager @Inject constructor(private val appContext: Context,
                                                  private val pushTokenRegisterInteractor: PushTokenRegisterInteractor,
                                                  private val pushPreference: PushPreferences) {

    fun registerNewTokenOnServer(token:String, listener:PushTokenRegistrationListener){
        launchSilent {
            val result = pushTokenRegisterInteractor.execute(token, appContext.isPushAllowedBySystem)
            when(result){
                is Result.Success ->{
                    // Saved only on success, so a failed attempt keeps the previously stored token
                    // and version.
                    pushPreference.saveLastRegisteredPushToken(token)
                    // App version code the token was registered with
                    pushPreference.lastRegisteredOnPushAppVersion = BuildConfig.VERSION_CODE
                    listener.onSuccess()
                }
                is Result.Error ->{
                    listener.onError(result.exception)
                }
            }
        }
    }

    interface PushTokenRegistrationListener{
        fun onSuccess()
        /**
         * The exception is declared nullable, so implementations must handle a null cause.
         */
        fun onError(exception: Throwable?)
    }
}
