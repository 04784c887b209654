package ch.valneza.unity.piano.domain.entitlement

import ch.valneza.unity.piano.api.Piano
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holds the entitlement token that Piano web views send along. When a token is needed and none
 * is loaded yet, the entitlement load listener asks the app to load entitlements.
 */
@Singleton
class PianoEntitlementTokenProvider @Inject constructor() {

    @Volatile
    private var token: String? = null

    @Volatile
    private var entitlementLoadListener: (() -> Unit)? = null

    init {
        Piano.serviceLocator.entitlementTokenProvider = this
    }

    fun setEntitlementLoadListener(listener: (() -> Unit)?) {
        entitlementLoadListener = listener
    }

    internal fun updateToken(newToken: String?) {
        token = newToken
    }

    /**
     * The loaded token; without one, a load is requested (its token serves later calls).
     */
    internal fun getToken(): String? {
        if (token == null) {
            entitlementLoadListener?.invoke()
        }
        return token
    }
}
