package ch.valneza.unity.piano.domain.entitlement

import ch.valneza.unity.piano.model.entitlement.EntitlementLoadingParameters
import com.valneZa.epaper.config.network.ServerConfig
import java.io.IOException
import java.util.concurrent.Executor
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber

/**
 * Loads the entitlement token that Piano pages receive: the app's entitlement parameters are
 * posted (form fields) to the entitlement service, which answers with the token, off the main
 * thread. A load with the same parameters as the last one keeps the current token; a sync after a
 * purchase always asks again. A failed load is tried again with the next call.
 */
@Singleton
class PianoEntitlementController @Inject constructor(
    private val tokenProvider: PianoEntitlementTokenProvider,
    private val okHttpClient: OkHttpClient,
    private val executor: Executor
) {
    private var lastParameters: EntitlementLoadingParameters? = null

    @Synchronized
    fun loadEntitlement(parameters: EntitlementLoadingParameters) {
        if (parameters == lastParameters) {
            return
        }
        requestToken(parameters)
    }

    @Synchronized
    fun syncEntitlementsAfterPurchase(parameters: EntitlementLoadingParameters) {
        requestToken(parameters)
    }

    private fun requestToken(parameters: EntitlementLoadingParameters) {
        lastParameters = parameters
        val body = FormBody.Builder().apply { parameters.toMap().forEach { (name, value) -> add(name, value) } }.build()
        val request = Request.Builder().url(ServerConfig.baseUrl + ENTITLEMENTS_PATH).post(body).build()
        executor.execute {
            try {
                okHttpClient.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                    tokenProvider.updateToken(response.body?.string())
                }
            } catch (e: IOException) {
                Timber.e(e, "Loading entitlements failed")
                synchronized(this) { if (lastParameters == parameters) lastParameters = null }
            }
        }
    }

    private companion object {
        const val ENTITLEMENTS_PATH = "/piano/entitlements"
    }
}
