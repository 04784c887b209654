/*
 * Reads and changes the breaking news subscription of a push token over HTTP. Every public call
 * goes through enqueue, which answers a missing token at once and otherwise runs the request on
 * the executor. Subscribe and unsubscribe post the change and then reload the list, so a success
 * reports the state the server has after the change.
 */
package com.valneZa.epaper.domain.pushes

import com.google.gson.Gson
import com.valneZa.epaper.config.network.PushConstants
import com.valneZa.epaper.config.network.ServerConfig
import com.valneZa.epaper.data.models.network.PushSubscription
import com.valneZa.epaper.misc.utils.BaseHandlerUtils
import java.io.IOException
import java.util.concurrent.Executor
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import timber.log.Timber

/**
 * The breaking news subscription of this device's push token on the server. Requests run on the background
 * executor; the listener is called on the main thread.
 */
@Singleton
class PushSubscriptionsManager @Inject constructor(
    private val okHttpClient: OkHttpClient,
    private val gson: Gson,
    private val executor: Executor,
    private val handlerUtils: BaseHandlerUtils
) {

    /**
     * Exactly one of the two methods is called per request.
     */
    interface PushSubscriptionListener {
        fun onError()

        /**
         * Gets the breaking news subscription, or a subscription without a name when there is none.
         */
        fun onSuccess(pushSubscription: PushSubscription)
    }

    fun loadSubscription(token: String?, listener: PushSubscriptionListener) {
        enqueue(token, listener) { loadBreakingNewsSubscription(it) }
    }

    fun subscribe(token: String?, listener: PushSubscriptionListener) {
        change(PushConstants.SUBSCRIBE_PATH, token, listener)
    }

    fun unsubscribe(token: String?, listener: PushSubscriptionListener) {
        change(PushConstants.UNSUBSCRIBE_PATH, token, listener)
    }

    /**
     * The POST and the follow-up GET run in one executor task; if the POST throws, the GET is
     * skipped and the listener gets onError.
     */
    private fun change(path: String, token: String?, listener: PushSubscriptionListener) {
        enqueue(token, listener) {
            post(path, it)
            loadBreakingNewsSubscription(it)
        }
    }

    /**
     * Without a token nothing can be asked, so the listener gets an error.
     */
    private fun enqueue(token: String?, listener: PushSubscriptionListener, request: (String) -> PushSubscription) {
        // The error is posted rather than called directly, so even without a token the listener
        // hears back on the main thread after this method returns.
        if (token.isNullOrEmpty()) {
            handlerUtils.post { listener.onError() }
            return
        }
        executor.execute {
            val subscription = try {
                request(token)
            } catch (e: Exception) {
                // Network errors, error answers and answers that are not a subscription list alike.
                Timber.e(e, "Push subscription request failed")
                null
            }
            // Null here stands for any failure, since request never returns null.
            handlerUtils.post {
                if (subscription == null) listener.onError() else listener.onSuccess(subscription)
            }
        }
    }

    /**
     * Example: an answer listing two subscriptions, one with the breaking news name, returns that
     * one; an empty array gives PushSubscription(null). An empty body makes fromJson return null,
     * and the resulting exception ends in onError.
     */
    private fun loadBreakingNewsSubscription(token: String): PushSubscription {
        val url = (ServerConfig.baseUrl + PushConstants.SUBSCRIPTIONS_PATH).toHttpUrl().newBuilder()
            .addQueryParameter("token", token)
            .build()
        val body = execute(Request.Builder().url(url).get().build())
        return gson.fromJson(body, Array<PushSubscription>::class.java)
            .firstOrNull { it.name == PushConstants.BREAKING_NEWS_SUBSCRIPTION }
            ?: PushSubscription(null)
    }

    private fun post(path: String, token: String) {
        // The JSON object carries the token and the same name the GET result is filtered by.
        val json = gson.toJson(mapOf("token" to token, "name" to PushConstants.BREAKING_NEWS_SUBSCRIPTION))
        execute(Request.Builder().url(ServerConfig.baseUrl + path).post(json.toRequestBody(JSON_MEDIA_TYPE)).build())
    }

    /**
     * Any non-2xx status becomes an IOException naming the code and URL; use closes the response
     * on both paths, and a missing body reads as an empty string.
     */
    private fun execute(request: Request): String =
        okHttpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("HTTP ${response.code} for ${request.url}")
            }
            response.body?.string() ?: ""
        }

    private companion object {
        val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
    }
}
