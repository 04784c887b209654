package ch.valneza.unity.piano.domain.piano

import ch.valneza.unity.piano.model.composer.PianoPurchaseTrackingModel
import ch.valneza.unity.piano.model.entitlement.EntitlementLoadingParameters
import io.piano.android.composer.Composer
import io.piano.android.composer.ComposerException
import io.piano.android.composer.model.Event
import io.piano.android.composer.model.events.ShowTemplate
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

/**
 * Runs Piano composer experiences. The entitlement parameters and the caller's custom parameters
 * travel as the request's custom variables (custom parameters win on equal names); the custom
 * variables listener sees each set before it is sent. Results arrive on the main thread.
 */
@Singleton
class PianoComposeController @Inject constructor() {

    @Volatile
    private var customVarsSendingListener: ((Map<String, String>?) -> Unit)? = null

    fun executeWithTags(
        tags: List<String>?,
        customParameters: Map<String, String>?,
        userToken: String?,
        entitlementLoadingParameters: EntitlementLoadingParameters,
        callback: (Event<ShowTemplate>) -> Unit,
        errorCallback: ((ComposerException) -> Unit)? = null
    ) {
        val customVariables = entitlementLoadingParameters.toMap() + customParameters.orEmpty()
        customVarsSendingListener?.invoke(customVariables)
        Composer.getInstance().getExperience(
            tags.orEmpty(),
            customVariables,
            userToken,
            { event -> callback(event) },
            { exception ->
                Timber.e(exception, "Piano composer failed for tags $tags")
                errorCallback?.invoke(exception)
            }
        )
    }

    fun setCustomVarsSendingListener(listener: ((Map<String, String>?) -> Unit)?) {
        customVarsSendingListener = listener
    }

    /**
     * Reports a store purchase to Piano; onDone runs once Piano has accepted it.
     */
    fun trackPurchase(model: PianoPurchaseTrackingModel, onDone: () -> Unit) {
        Composer.getInstance().trackPurchase(
            model.productId,
            model.purchaseToken,
            model.isAutoRenewing,
            model.packageName,
            model.orderId,
            model.signature
        ) { onDone() }
    }
}
