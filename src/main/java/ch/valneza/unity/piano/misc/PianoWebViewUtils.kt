package ch.valneza.unity.piano.misc

import ch.valneza.unity.piano.domain.entitlement.PianoEntitlementTokenProvider
import javax.inject.Inject

/**
 * Headers for web views that show Piano pages: the current entitlement token, when one is loaded.
 */
class PianoWebViewUtils @Inject constructor(
    private val entitlementTokenProvider: PianoEntitlementTokenProvider
) {

    fun getPianoWebViewHeaders(): Map<String, String> {
        val token = entitlementTokenProvider.getToken() ?: return emptyMap()
        return mapOf(ENTITLEMENT_TOKEN_HEADER to token)
    }

    companion object {
        const val ENTITLEMENT_TOKEN_HEADER = "X-Piano-Entitlement-Token"
    }
}
