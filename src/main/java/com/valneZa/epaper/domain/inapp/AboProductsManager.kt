package com.valneZa.epaper.domain.inapp

import com.google.gson.Gson
import com.valneZa.epaper.config.network.ServerConfig
import com.valneZa.epaper.data.models.network.AboProduct
import com.valneZa.epaper.misc.utils.BaseHandlerUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber
import java.io.IOException
import java.util.concurrent.Executor
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The subscription products offered in the app, as the content server lists them. The last list
 * loaded is kept in memory. Callbacks always run on the main thread.
 */
@Singleton
class AboProductsManager @Inject constructor(
    private val okHttpClient: OkHttpClient,
    private val gson: Gson,
    private val executor: Executor,
    private val baseHandlerUtils: BaseHandlerUtils
) {

    /**
     * Null until the first successful load.
     */
    @Volatile
    private var aboProducts: List<AboProduct>? = null

    /**
     * Answers from memory once a list was loaded, otherwise loads it from the server.
     */
    fun loadAboProducts(callback: (List<AboProduct>?) -> Unit) {
        val cachedProducts = aboProducts
        if (cachedProducts != null) {
            baseHandlerUtils.post { callback(cachedProducts) }
        } else {
            loadAboProductsFromNetwork(callback)
        }
    }

    /**
     * Always asks the server. A failed load keeps the list in memory and answers with it (null if
     * nothing was loaded yet).
     */
    fun loadAboProductsFromNetwork(callback: (List<AboProduct>?) -> Unit) {
        executor.execute {
            val loadedProducts = requestAboProducts()
            if (loadedProducts != null) {
                aboProducts = loadedProducts
            }
            val result = loadedProducts ?: aboProducts
            baseHandlerUtils.post { callback(result) }
        }
    }

    fun getSubscriptionAboProduct(aboProducts: List<AboProduct>): AboProduct? =
        aboProducts.firstOrNull { it.duration == DURATION_MONTHLY }

    fun getSingleSubscriptionAboProduct(aboProducts: List<AboProduct>): AboProduct? =
        aboProducts.firstOrNull { it.duration == DURATION_SINGLE_EDITION }

    /**
     * Duration type of the first loaded product whose id is among the given ids; "" when none is
     * known.
     */
    fun getDurationTypeById(productIds: List<String>): String =
        aboProducts?.firstOrNull { productIds.contains(it.id) }?.duration ?: ""

    private fun requestAboProducts(): List<AboProduct>? {
        val request = Request.Builder()
            .url(ServerConfig.baseUrl + PRODUCTS_PATH)
            .build()
        return try {
            okHttpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                gson.fromJson(response.body?.string(), Array<AboProduct>::class.java)?.filterNotNull()
            }
        } catch (e: Exception) {
            Timber.e(e, "Loading abo products failed")
            null
        }
    }

    companion object {
        private const val PRODUCTS_PATH = "/products.json"
        const val DURATION_MONTHLY = "m"
        const val DURATION_SINGLE_EDITION = "d"
    }
}
