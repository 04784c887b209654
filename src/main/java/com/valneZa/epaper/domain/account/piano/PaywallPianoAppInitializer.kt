/*
 * Reloads Piano entitlements through the tracker whenever one of four sources signals: the token
 * provider asking for a load, the application resuming, any login state change, and the Firebase
 * remote config finishing its load. All listeners are registered in init, so building this
 * singleton is what turns the reloads on. Only the resume path moves the call onto the IO
 * dispatcher. The other three paths call the tracker directly on whatever thread their source
 * notifies on.
 */
package com.valneZa.epaper.domain.account.piano

import ch.valneza.unity.piano.domain.entitlement.PianoEntitlementTokenProvider
import ch.valneza.unity.piano.domain.oidc.OIDCLoginController
import ch.tcs.android.misc.controllers.ApplicationStateController
import com.valneZa.epaper.data.models.local.UserStatus
import com.valneZa.epaper.domain.account.AuthManager
import com.valneZa.epaper.domain.account.paywall.PaywallSystemManager
import com.valneZa.epaper.domain.firebase.FirebaseRemoteConfigManager
import com.valneZa.epaper.misc.controllers.ActivityStateListener
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Singleton
class PaywallPianoAppInitializer @Inject constructor(
    private val authManager: AuthManager,
    private val applicationStateController: ApplicationStateController,
    internal val oidcLoginController: OIDCLoginController,
    internal val paywallSystemManager: PaywallSystemManager,
    private val tokenProvider: PianoEntitlementTokenProvider,
    private val fbRemoteConfigManager: FirebaseRemoteConfigManager,
    internal val pianoEntitlementTracker: PianoEntitlementTracker
) {
    init {
        // The companion function receives this instance, so the lambda reaches the tracker through
        // it.
        tokenProvider.setEntitlementLoadListener { onEntitlementLoadRequested(this) }

        applicationStateController.addActivityStateListener(object: ActivityStateListener {
            override fun onApplicationResume() {
                // GlobalScope is not tied to any lifecycle, so the launched call runs to the end
                // even after the activity goes away.
                GlobalScope.launch(Dispatchers.IO) {
                    pianoEntitlementTracker.makeEntitlementCall()
                }
            }
        })
        authManager.addLoginStateChangeListener { onLoginStatusChanged(this, it) }

        fbRemoteConfigManager.addFirebaseConfigUpdateListener(object :
            FirebaseRemoteConfigManager.FirebaseConfigLoadingListener {
            override fun onLoadingFinished() {
                pianoEntitlementTracker.makeEntitlementCall()
            }
        })
    }

    companion object {
        private fun onEntitlementLoadRequested(paywallPianoAppInitializer: PaywallPianoAppInitializer) {
            paywallPianoAppInitializer.pianoEntitlementTracker.makeEntitlementCall()
        }

        private fun onLoginStatusChanged(
            paywallPianoAppInitializer: PaywallPianoAppInitializer,
            userStatus: UserStatus
        ) {
            // Reloads on every change, both login and logout, whatever the new status is.
            paywallPianoAppInitializer.pianoEntitlementTracker.makeEntitlementCall()
        }
    }
}
