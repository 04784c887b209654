package ch.valneza.unity.piano.domain.entitlement

import android.net.Uri
import android.util.Base64
import ch.valneza.unity.piano.model.entitlement.EntitlementLoadingParameters
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

/**
 * Turns the app's entitlement parameters into the entitlement token that Piano pages receive
 * (base64 of the URL-encoded parameters). A load with the same parameters as the last one keeps
 * the current token; a sync after a purchase always issues a new one.
 */
@Singleton
class PianoEntitlementController @Inject constructor(
    private val tokenProvider: PianoEntitlementTokenProvider
) {
    private var lastParameters: EntitlementLoadingParameters? = null

    @Synchronized
    fun loadEntitlement(parameters: EntitlementLoadingParameters) {
        if (parameters == lastParameters) {
            return
        }
        issueToken(parameters)
    }

    @Synchronized
    fun syncEntitlementsAfterPurchase(parameters: EntitlementLoadingParameters) {
        issueToken(parameters)
    }

    private fun issueToken(parameters: EntitlementLoadingParameters) {
        lastParameters = parameters
        val query = parameters.toMap().entries.joinToString("&") { (name, value) ->
            Uri.encode(name) + "=" + Uri.encode(value)
        }
        tokenProvider.updateToken(Base64.encodeToString(query.toByteArray(), Base64.NO_WRAP))
        Timber.d("Entitlements loaded: $query")
    }
}
