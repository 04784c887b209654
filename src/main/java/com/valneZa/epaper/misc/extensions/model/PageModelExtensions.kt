/*
 * Extension helpers read a PagesModel's first edition and its page docs. Page metas from that
 * edition drive the thumbnail list, page sizes, departments and boxes. The expiry check reads the
 * Expires query parameter of the first doc's preview URL. filterPageDocs reorders the doc list in
 * place, so any lookup by doc index depends on whether it has run first.
 */
package com.valneZa.epaper.misc.extensions.model

import android.net.Uri
import com.valneZa.epaper.config.model.PageMetaTypes
import com.valneZa.epaper.data.models.local.RefinedLightEdition
import com.valneZa.epaper.data.models.local.ThumbTitleModel
import com.valneZa.epaper.data.models.local.ThumbsModel
import com.valneZa.epaper.data.models.local.UpdateTSModel
import com.valneZa.epaper.data.models.network.Box
import com.valneZa.epaper.data.models.network.Edition
import com.valneZa.epaper.data.models.network.PageDoc
import com.valneZa.epaper.data.models.network.PageDocURL
import com.valneZa.epaper.data.models.network.PagesModel
import com.valneZa.epaper.misc.helpers.L
import com.valneZa.epaper.misc.utils.ElementPathsUtils
import java.util.Date
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * Expires is read as epoch seconds. For example, 1000 becomes 1,000,000 ms minus 300,000 ms, and
 * the edition counts as expired once now is past 700,000 ms. A missing or empty value, or any
 * thrown error, also counts as expired.
 */
fun PagesModel.isExpired(): Boolean {
    return try {
        val uri = Uri.parse(getFirstPagePreview())
        val expiresValue: String? = uri.getQueryParameter("Expires")

        when {
            expiresValue.isNullOrEmpty() -> {
                true
            }

            else -> {
                // toLong below throws on a non-numeric value, and the catch turns that into
                // expired.
                Timber.d("[TA-5434] edition ${getEditionId()} expireDate $expiresValue")
                // Treat the edition as expired five minutes before the real expiry time
                val expireDate =
                    Date(expiresValue.toLong() * 1000 - TimeUnit.MINUTES.toMillis(5))
                val currentDate = Date()
                L.d("expireDate ${expireDate.toLocaleString()} currentDate ${currentDate.toLocaleString()} is expired ${expireDate.before(currentDate)}")
                expireDate.before(currentDate)
            }
        }
    } catch (e: Throwable) {
        true
    }
}

fun PagesModel.getPageMetas() = getEdition()?.pageMetas

/**
 * Falls back to "tmp" when there is no edition or editionId, so thumbnail paths built from it
 * share that id.
 */
fun PagesModel.getEditionId() = getEdition()?.editionId ?: "tmp"

fun PagesModel.getEdition(): Edition? {
    // get(0) throws on an empty editions list; only null containers give null.
    return editions?.editions?.get(0)
}

/**
 * Every element of the first doc is scanned, so the last PREVIEW url wins. The result is null when
 * there is none.
 */
fun PagesModel.getFirstPagePreview(): String? {
    var previewUrl: String? = null
    val firstPageDoc = pageDocsContainer?.docs?.get(0)
    L.d("pageDoc $firstPageDoc")
    firstPageDoc?.let { pageDoc ->
        pageDoc.pageDocElements?.forEach {
            if (it.key == PageMetaTypes.PREVIEW) {
                previewUrl = it.url
            }
        }
    }
    return previewUrl
}

fun PagesModel.toUpdateTSModel(refinedLightEdition: RefinedLightEdition): UpdateTSModel {
    // A duplicate doc id keeps the last doc's updateTS.
    val updateTS = mutableMapOf<String?, String?>()
    pageDocsContainer?.docs?.forEach {
        updateTS[it.id] = it.updateTS
    }

    // The same map instance is passed twice, so a change made through either argument shows in the
    // other.
    return UpdateTSModel(refinedLightEdition, updateTS, updateTS)
}

/**
 * Builds a flat list with a ThumbTitleModel header before each run of consecutive pages from one
 * department, then one ThumbsModel per page. For departments A, A, B this gives title A (indexes
 * 0, 1), thumb, thumb, title B (index 2), thumb. A department that comes back later gets a new
 * header.
 */
fun PagesModel.getThumbModel(
    elementPathsUtils: ElementPathsUtils,
    currentPosition: Int
): List<Any> {

    val items = mutableListOf<Any>()
    // A null or empty department matches this start value, so leading pages without a department
    // get no header and no counted section.
    var currentDepartment = ""
    var sectionIndexes = mutableListOf<Int>()
    var currentSectionThumbTitleModel: ThumbTitleModel? = null

    getPageMetas()?.forEachIndexed { index, pageMeta ->

        var departmentName = pageMeta.department ?: ""

        val aspectRatio = getThumbAspectRatio(pageMeta.pageDocId)

        if (currentDepartment != departmentName) {
            sectionIndexes = mutableListOf()
            currentDepartment = departmentName
            // The thumbs counted before this page give its index among thumbs only, with headers
            // left out.
            sectionIndexes.add(items.count { it is ThumbsModel })

            currentSectionThumbTitleModel =
                ThumbTitleModel(name = departmentName, aspectRatio = aspectRatio, indexes = sectionIndexes)
            items.add(currentSectionThumbTitleModel!!)

        } else {
            // Only a section's first thumb carries the department name.
            departmentName = ""

            sectionIndexes.add(items.count { it is ThumbsModel })
            currentSectionThumbTitleModel?.also { thumbTitleModel ->
                thumbTitleModel.countOfElements = thumbTitleModel.countOfElements.inc()
            }
        }

        // pageNumber is the zero-based position in the meta list.
        elementPathsUtils.getThumbFilePath(editionId = getEditionId(), pageNumber = index).also {
            val thumbsModel = ThumbsModel(
                path = it,
                departmentName = departmentName,
                aspectRatio = aspectRatio,
                currentImgPosition = currentPosition
            )
            items.add(thumbsModel)
        }
    }
    return items
}

/**
 * Height divided by width, so 1200 by 800 gives 1.5. The result is null when the doc or either
 * thumbnail dimension is missing or not numeric.
 */
private fun PagesModel.getThumbAspectRatio(pageDocId: String?): Float? {
    val currentPageDoc = pageDocsContainer?.docs?.find { it.id == pageDocId }
    val thumbHeight = currentPageDoc?.getImageHeightForKey(PageMetaTypes.THUMBNAIL)?.toFloatOrNull()
    val thumbWidth = currentPageDoc?.getImageWidthForKey(PageMetaTypes.THUMBNAIL)?.toFloatOrNull()
    return if (thumbHeight == null || thumbWidth == null) null
    else thumbHeight/thumbWidth
}

fun PagesModel.getPageHeight(pageNumber: Int): Float {
    // A null meta list or null height gives 1f; a page number out of range throws.
    return getPageMetas()?.get(pageNumber)?.originalPageHeight ?: 1f
}

fun PagesModel.getPageWidth(pageNumber: Int): Float {
    return getPageMetas()?.get(pageNumber)?.originalPageWidth ?: 1f
}

fun PagesModel.getPageDocsURLForType(type: String): List<PageDocURL?>? {
    return pageDocsContainer?.docs?.map {
        // first throws when a doc has no element with that key. A doc with null elements yields
        // null in the list.
        it.pageDocElements?.first {pageDocURL: PageDocURL? ->
            pageDocURL?.key == type
        }
    }
}

/**
 * A null meta list, an index at or past the end, or a null entry gives null; the catch also covers
 * a negative index.
 */
fun PagesModel.getDepartmentForPage(currentPage: Int): String? {
    return try {
        getPageMetas() ?: return null
        if (getPageMetas()!!.size <= currentPage) return null
        getPageMetas()!![currentPage]?.department?.trim()

    } catch (e: Exception) {
        null
    }
}

/**
 * Reorders docs in place so each page's doc sits at pageNumber - 1. The linked map keeps meta
 * order and keeps only the last page for each doc id. Because each move is a swap, a later move
 * can displace a doc that was placed earlier.
 */
fun PagesModel.filterPageDocs() {
    val collectedIndexMap: MutableMap<String?, Int> = linkedMapOf()

    getEdition()?.let { edition ->
        edition.pageMetas?.forEach { page ->
            collectedIndexMap.put(page.pageDocId, page.pageNumber - 1)
        }
    }

    collectedIndexMap.forEach { docId, position ->
        pageDocsContainer?.docs?.moveDocToPosition(docId, position)
    }
}

// Moves the doc with the given id to the given position by swapping it with the doc there
private fun MutableList<PageDoc>.moveDocToPosition(docId: String?, position: Int) {
    // If the id occurs more than once, the last match is moved.
    var indexFound = -1
    forEachIndexed { index, pageDoc ->
        if (pageDoc.id == docId) {
            indexFound = index
        }
    }

    // Nothing moves for an unknown id or a position at or past the end of the list.
    if (indexFound != -1 &&
        this.size > position &&
        this.size > indexFound) {
        val item = this[indexFound]
        // set returns the doc that held the target slot, and that doc takes the found doc's old
        // slot. For example, moving the doc at 3 to 0 swaps docs 0 and 3.
        val swapped = set(position, item)
        this[indexFound] = swapped
    }
}

/**
 * Takes a zero-based page; an index out of range throws.
 */
fun PagesModel.getBoxes(page: Int): List<Box>? = getPageMetas()?.get(page)?.boxes
