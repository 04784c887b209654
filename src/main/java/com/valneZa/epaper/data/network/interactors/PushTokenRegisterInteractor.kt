/*
 * Posts the push token and whether the system allows pushes as JSON to the server's register path,
 * turning the HTTP outcome into a Result.
 */
package com.valneZa.epaper.data.network.interactors

import com.google.gson.Gson
import com.valneZa.epaper.config.network.PushConstants
import com.valneZa.epaper.config.network.ServerConfig
import com.valneZa.epaper.data.network.Result
import java.io.IOException
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Registers a push token on the server. Blocking: call it off the main thread.
 */
class PushTokenRegisterInteractor @Inject constructor(
    private val okHttpClient: OkHttpClient,
    private val gson: Gson
) {

    /**
     * Success only for a 2xx response; a non-2xx code becomes an Error naming it, an IOException
     * becomes an Error, and other exceptions reach the caller.
     */
    fun execute(token: String, pushAllowedBySystem: Boolean): Result {
        val body = gson.toJson(mapOf("token" to token, "pushAllowed" to pushAllowedBySystem))
            .toRequestBody(JSON_MEDIA_TYPE)
        // The base URL is read on each call, so a server address set after start is used.
        val request = Request.Builder()
            .url(ServerConfig.baseUrl + PushConstants.REGISTER_PATH)
            .post(body)
            .build()
        return try {
            // use closes the response and frees its connection before the Result is returned.
            okHttpClient.newCall(request).execute().use { response ->
                if (response.isSuccessful) Result.Success
                else Result.Error(IOException("Push token registration failed: HTTP ${response.code}"))
            }
        } catch (e: IOException) {
            Result.Error(e)
        }
    }

    private companion object {
        val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
    }
}
