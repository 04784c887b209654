package com.valneZa.epaper.domain.dynamiclinks

import android.app.Activity
import android.content.Intent
import com.valneZa.epaper.config.model.RefinedEditionStatus
import com.valneZa.epaper.data.models.local.RefinedLightEdition
import com.valneZa.epaper.data.models.network.EditionsPage
import com.valneZa.epaper.data.models.network.LightEdition
import com.valneZa.epaper.domain.RegionProvider
import com.valneZa.epaper.domain.download.EditionDownloadManager
import com.valneZa.epaper.domain.editions.EditionStatusManager
import com.valneZa.epaper.misc.extensions.android.isValidContextForDisplayingUI
import com.valneZa.epaper.misc.utils.BaseHandlerUtils
import com.valneZa.epaper.misc.utils.DateFormatUtils
import com.valneZa.epaper.ui.activities.PDFViewActivity
import com.valneZa.epaper.ui.activities.WebPageDetailsActivity
import com.valneZa.epaper.ui.navigators.EditionNavigator
import com.valneZa.epaper.ui.processing.MainScreenEditionsLoader
import java.io.IOException
import java.util.Calendar
import java.util.Date
import java.util.concurrent.Executor
import javax.inject.Inject
import timber.log.Timber

/**
 * Opens the edition a deep link names. The edition is looked up in the editions lists of the content
 * server's regions, then treated as the main list treats a tap on "open": an edition that needs a purchase
 * opens the purchase screen, one on the device opens at once, any other is downloaded first and opened when
 * its download is done. A link page or article opens the reader there.
 */
class SingleEditionLoadingController @Inject constructor(
    private val activity: Activity,
    private val editionsLoader: MainScreenEditionsLoader,
    private val executor: Executor,
    private val handlerUtils: BaseHandlerUtils,
    private val dateFormatUtils: DateFormatUtils,
    private val regionProvider: RegionProvider,
    private val editionStatusManager: EditionStatusManager,
    private val editionNavigator: EditionNavigator,
    private val downloadManager: EditionDownloadManager
) {

    /**
     * An edition named by a link: its id and day, optionally the page (1-based, as printed) and the article.
     */
    class DynamicLinkEdition(val editionId: String, val date: Date) {
        var page: String? = null
        var articleId: String? = null

        override fun toString(): String =
            "DynamicLinkEdition(editionId=$editionId, date=$date, page=$page, articleId=$articleId)"
    }

    /** Raised by every new link and by onDestroy, so older lookups are dropped. */
    private var generation = 0
    private var pendingDownloadListener: EditionDownloadManager.DownloadStateListener? = null

    fun loadEditionById(linkEdition: DynamicLinkEdition) {
        val loadGeneration = ++generation
        clearPendingDownload()
        val knownRegionIds = regionProvider.getRegions(true).map { it.regionId }
        executor.execute {
            val found = try {
                findEdition(linkEdition, knownRegionIds)
            } catch (e: Exception) {
                Timber.e(e, "Edition ${linkEdition.editionId} not loaded")
                null
            }
            handlerUtils.post {
                if (loadGeneration != generation) return@post
                if (found == null) {
                    Timber.d("Edition ${linkEdition.editionId} not found")
                    return@post
                }
                editionStatusManager.refine(found, false)?.let { open(it, linkEdition) }
            }
        }
    }

    fun onDestroy() {
        generation++
        clearPendingDownload()
    }

    private fun open(edition: RefinedLightEdition, linkEdition: DynamicLinkEdition) {
        when (edition.editionStatus) {
            RefinedEditionStatus.PURCHASE -> editionNavigator.openPurchasePageModel(edition)
            RefinedEditionStatus.DOWNLOADED -> openReader(edition, linkEdition)
            RefinedEditionStatus.AVAILABLE, RefinedEditionStatus.DOWNLOADING -> {
                openWhenDownloaded(edition, linkEdition)
                if (edition.editionStatus == RefinedEditionStatus.AVAILABLE) {
                    downloadManager.download(edition)
                }
            }
            RefinedEditionStatus.OFFLINE -> Unit
        }
    }

    /**
     * A download that ends in any other state than downloaded (cancelled, failed) opens nothing.
     */
    private fun openWhenDownloaded(edition: RefinedLightEdition, linkEdition: DynamicLinkEdition) {
        val listener = object : EditionDownloadManager.DownloadStateListener {
            override fun onDownloadStateChanged(editionId: String, status: RefinedEditionStatus, progress: Int) {
                if (editionId != edition.editionId || status == RefinedEditionStatus.DOWNLOADING) {
                    return
                }
                clearPendingDownload()
                if (status == RefinedEditionStatus.DOWNLOADED) {
                    openReader(edition, linkEdition)
                }
            }
        }
        pendingDownloadListener = listener
        downloadManager.addListener(listener)
    }

    private fun clearPendingDownload() {
        pendingDownloadListener?.let { downloadManager.removeListener(it) }
        pendingDownloadListener = null
    }

    private fun openReader(edition: RefinedLightEdition, linkEdition: DynamicLinkEdition) {
        if (!activity.isValidContextForDisplayingUI()) {
            return
        }
        val articleId = linkEdition.articleId
        val pageIndex = linkEdition.page?.toIntOrNull()?.minus(1)?.coerceAtLeast(0)
        when {
            !articleId.isNullOrEmpty() -> activity.startActivity(
                Intent(activity, WebPageDetailsActivity::class.java)
                    .putExtra(WebPageDetailsActivity.EDITION_ID, edition.editionId)
                    .putExtra(WebPageDetailsActivity.ARTICLE_ID, articleId)
            )
            pageIndex != null -> activity.startActivity(
                Intent(activity, PDFViewActivity::class.java)
                    .putExtra(PDFViewActivity.EDITION_ID, edition.editionId)
                    .putExtra(PDFViewActivity.PAGE_NUMBER, pageIndex)
            )
            else -> editionNavigator.openEdition(edition)
        }
    }

    /**
     * Walks the regions' editions lists (newest first) page by page. A region is left as soon as one of its
     * pages ends before the link's day, since the edition cannot come later in that list.
     */
    private fun findEdition(linkEdition: DynamicLinkEdition, knownRegionIds: List<String>): LightEdition? {
        val regionIds = knownRegionIds.ifEmpty { editionsLoader.fetchRegions().map { it.regionId } }
        val linkDay = startOfDay(linkEdition.date)
        for (regionId in regionIds) {
            var page = 0
            var pageCount = 1
            while (page < pageCount) {
                val editionsPage = fetchEditions(regionId, page) ?: break
                val editions = editionsPage.editions.orEmpty()
                editions.flatMap { listOf(it) + it.supplements.orEmpty() }
                    .firstOrNull { it.editionId == linkEdition.editionId }
                    ?.let { return it }
                val oldestDate = editions.lastOrNull()?.date
                if (oldestDate != null && dateFormatUtils.parseOriginalTS(oldestDate).before(linkDay)) {
                    break
                }
                pageCount = editionsPage.pageCount
                page++
            }
        }
        return null
    }

    /**
     * Null for a region the server has no list for.
     */
    private fun fetchEditions(regionId: String, page: Int): EditionsPage? = try {
        editionsLoader.fetchEditions(regionId, page)
    } catch (e: IOException) {
        Timber.d("No editions of region $regionId page $page: ${e.message}")
        null
    }

    private fun startOfDay(date: Date): Date = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.time
}
