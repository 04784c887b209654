/*
 * Network reads run on the injected executor and results are posted back through handlerUtils. A
 * generation counter ties each result to the call that started it; loadContent, a region change
 * and onDestroy each raise it. The chain runs from loadContent to onRegionsLoaded, which waits for
 * a running remote-config fetch, then to startRegion, loadPage and onPageLoaded; loadNextPage
 * continues it page by page. nextPage, pageCount and isLoading together decide whether another
 * page may start.
 */
package com.valneZa.epaper.ui.processing

import ch.tcs.android.di.scope.ActivityScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valneZa.epaper.config.network.ServerConfig
import com.valneZa.epaper.data.cache.FileCacheManager
import com.valneZa.epaper.data.models.local.RefinedLightEdition
import com.valneZa.epaper.data.models.local.RegionModel
import com.valneZa.epaper.data.models.network.EditionsDefsModel
import com.valneZa.epaper.data.models.network.EditionsPage
import com.valneZa.epaper.di.qualifiers.CacheDirectory
import com.valneZa.epaper.domain.RegionProvider
import com.valneZa.epaper.domain.editions.EditionStatusManager
import com.valneZa.epaper.domain.firebase.FirebaseRemoteConfigManager
import com.valneZa.epaper.misc.extensions.model.toRegionsArray
import com.valneZa.epaper.misc.utils.BaseHandlerUtils
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.Executor
import javax.inject.Inject
import okhttp3.OkHttpClient
import okhttp3.Request
import org.simpleframework.xml.core.Persister
import timber.log.Timber

/**
 * Loads the regions, then the editions of the selected region page by page. Every answer is kept
 * in the file cache; when the server cannot be reached the cached one is shown and its editions
 * are marked offline. Results of a region or load that was replaced meanwhile are dropped.
 * Listener calls come on the main thread.
 */
@ActivityScope
class MainScreenEditionsLoader @Inject constructor(
    private val okHttpClient: OkHttpClient,
    private val gson: Gson,
    private val executor: Executor,
    private val handlerUtils: BaseHandlerUtils,
    private val regionProvider: RegionProvider,
    private val editionStatusManager: EditionStatusManager,
    private val remoteConfigManager: FirebaseRemoteConfigManager,
    @CacheDirectory private val fileCacheManager: FileCacheManager
) {

    interface LoadingStatusListener {
        fun onLoadingStarted(page: Int)
        fun onLoadingFinished(page: Int, refinedEditionsList: List<RefinedLightEdition>)
        fun onRegionsLoaded(regions: List<RegionModel>)
    }

    private var listener: LoadingStatusListener? = null
    /**
     * Example: loadContent runs as generation 3, then the user picks a region, which makes it 4;
     * the regions answer for generation 3 is then dropped.
     */
    private var generation = 0
    private var regionId: String? = null
    private var nextPage = 0
    /**
     * The number of pages the region has according to the last answer; startRegion resets it to 1
     * until page 0 answers.
     */
    private var pageCount = 0
    /**
     * True from the start of a load until its page arrives, and it blocks loadNextPage meanwhile.
     */
    private var isLoading = false

    fun setLoadingStatusListener(listener: LoadingStatusListener) {
        this.listener = listener
    }

    fun loadContent() {
        val loadGeneration = ++generation
        isLoading = true
        executor.execute {
            val regions = try {
                // The fresh answer is cached before use, so a later failed load can fall back to
                // it.
                fetchRegions().also { fileCacheManager.cacheElement(it, REGIONS_KEY) }
            } catch (e: Exception) {
                Timber.e(e, "regions not loaded")
                null
            }
            if (regions != null) {
                handlerUtils.post { onRegionsLoaded(loadGeneration, regions) }
            } else {
                // A missing cache entry gives an empty region list.
                fileCacheManager.readObjectFromCache<List<RegionModel>>(REGIONS_TYPE, REGIONS_KEY) { cached ->
                    onRegionsLoaded(loadGeneration, cached.orEmpty().toMutableList())
                }
            }
        }
    }

    /**
     * Loads everything again; editions already listed are updated in place by the list.
     */
    fun reloading() {
        loadContent()
    }

    fun onRegionChanged(region: RegionModel) {
        generation++
        startRegion(region.regionId)
    }

    /**
     * Next page of the current region, unless one is loading or the last one is shown.
     */
    fun loadNextPage() {
        if (!isLoading && regionId != null && nextPage < pageCount) loadPage()
    }

    fun onDestroy() {
        generation++
        listener = null
    }

    /**
     * The toolbar brand and the removed-region alert read the remote config, so the regions wait
     * for a running fetch (started on app resume).
     */
    private fun onRegionsLoaded(loadGeneration: Int, regions: MutableList<RegionModel>) {
        if (loadGeneration != generation) return
        // Returning here defers the whole step; the listener re-enters with the same generation,
        // so a load replaced during the wait is still dropped.
        if (remoteConfigManager.isFirebaseRemoteConfigLoadInProcess()) {
            remoteConfigManager.addFirebaseConfigUpdateListener(object : FirebaseRemoteConfigManager.FirebaseConfigLoadingListener {
                override fun onLoadingFinished() {
                    // Removes itself first, so it runs only once.
                    remoteConfigManager.removeFirebaseConfigUpdateListener(this)
                    onRegionsLoaded(loadGeneration, regions)
                }

                // A failed fetch ends the wait too; the regions show with the values there are.
                override fun onLoadingFailed() = onLoadingFinished()
            })
            return
        }
        regionProvider.setRegions(regions)
        listener?.onRegionsLoaded(regionProvider.getRegions())
        // Starts the current region or, with none, a load that ends with an empty page.
        startRegion(regionProvider.getCurrentRegion()?.regionId)
    }

    private fun startRegion(id: String?) {
        regionId = id
        nextPage = 0
        // Reset for the new region; the real page count comes with the answer for page 0.
        pageCount = 1
        loadPage()
    }

    private fun loadPage() {
        // Generation, page and region are captured now, so the background task and the callback
        // use this call's values even if the fields change meanwhile.
        val loadGeneration = generation
        val page = nextPage
        val region = regionId
        isLoading = true
        listener?.onLoadingStarted(page)
        if (region == null) {
            // Without a region no request is made, and the page finishes at once with no editions.
            onPageLoaded(loadGeneration, page, null, false)
            return
        }
        executor.execute {
            val key = editionsKey(region, page)
            val result = try {
                fetchEditions(region, page).also { fileCacheManager.cacheElement(it, key) }
            } catch (e: Exception) {
                Timber.e(e, "editions of %s page %d not loaded", region, page)
                null
            }
            if (result != null) {
                handlerUtils.post { onPageLoaded(loadGeneration, page, result, false) }
            } else {
                // The cached copy of the same region and page is passed on as offline.
                fileCacheManager.readObjectFromCache(EditionsPage::class.java, key) { cached ->
                    onPageLoaded(loadGeneration, page, cached, true)
                }
            }
        }
    }

    /**
     * Without an answer no further page is asked for.
     */
    private fun onPageLoaded(loadGeneration: Int, page: Int, result: EditionsPage?, isOffline: Boolean) {
        if (loadGeneration != generation) return
        isLoading = false
        // Example: the server reports pageCount 3; after page 2, nextPage is 3 and loadNextPage
        // stops.
        nextPage = page + 1
        pageCount = result?.pageCount ?: 0
        // Editions the status manager refines to null are left out; isOffline is passed on to each
        // refinement.
        val editions = result?.editions.orEmpty().mapNotNull { editionStatusManager.refine(it, isOffline) }
        listener?.onLoadingFinished(page, editions)
    }

    private fun get(path: String): String {
        val request = Request.Builder().url(ServerConfig.baseUrl + path).build()
        // use closes the response after reading, and also when an exception is thrown.
        okHttpClient.newCall(request).execute().use { response ->
            val body = response.body
            // A failure code or a missing body becomes an IOException, which the callers treat as
            // offline and answer from the cache.
            if (!response.isSuccessful || body == null) throw IOException("$path: HTTP ${response.code}")
            return body.string()
        }
    }

    /**
     * Parses the regions XML in non-strict mode, so elements that the model does not map are
     * skipped.
     */
    fun fetchRegions(): MutableList<RegionModel> =
        Persister().read(EditionsDefsModel::class.java, get("/regions.xml"), false).toRegionsArray()

    /**
     * The region id is URL-encoded before it goes into the query.
     */
    fun fetchEditions(region: String, page: Int): EditionsPage =
        gson.fromJson(get("/editions?region=${URLEncoder.encode(region, "UTF-8")}&page=$page"), EditionsPage::class.java)

    private companion object {
        const val REGIONS_KEY = "lists/regions.json"
        // The TypeToken keeps the list's element type, which Gson needs to read the cached regions
        // back.
        val REGIONS_TYPE = object : TypeToken<List<RegionModel>>() {}.type

        // Gives one cache file for each region and page.
        fun editionsKey(region: String, page: Int) = "lists/editions_${region}_$page.json"
    }
}
