package com.valneZa.epaper.misc.utils

import com.google.gson.Gson
import com.valneZa.epaper.data.models.local.Article
import com.valneZa.epaper.data.models.network.PagesModel
import com.valneZa.epaper.misc.extensions.getSourceAsString
import com.valneZa.epaper.misc.extensions.model.getBoxes
import com.valneZa.epaper.misc.extensions.model.getDepartmentForPage
import com.valneZa.epaper.misc.extensions.model.getPageMetas
import java.io.File
import javax.inject.Inject
import timber.log.Timber

/**
 * Reads what an edition has stored on the device (see ElementPathsUtils for the layout): its pages
 * model and its articles. All calls do file I/O, so run them off the main thread.
 */
class ArticleUtils @Inject constructor(
    private val elementPathsUtils: ElementPathsUtils,
    private val gson: Gson
) {

    /**
     * The edition's stored pages model, or null when it is missing or unreadable.
     */
    fun readPagesModel(editionId: String): PagesModel? {
        val file = File(elementPathsUtils.getPagesFilePath(editionId))
        if (!file.isFile) return null
        return try {
            gson.fromJson(file.getSourceAsString(), PagesModel::class.java)
        } catch (e: Exception) {
            Timber.e(e, "unreadable pages model of edition %s", editionId)
            null
        }
    }

    /**
     * Number of pages: from the pages model, or, without one, from the numbered page folders and
     * PDF files found on disk.
     */
    fun getPageCount(editionId: String, pagesModel: PagesModel?): Int {
        pagesModel?.getPageMetas()?.let { return it.size }
        val webPages = File(elementPathsUtils.getWebDirPath(editionId)).list()?.mapNotNull { it.toIntOrNull() }
        val pdfPages = File(elementPathsUtils.getPdfDirPath(editionId)).list()?.mapNotNull {
            it.removeSuffix(ElementPathsUtils.PDF_EXTENSION).toIntOrNull()
        }
        val lastPage = ((webPages ?: emptyList()) + (pdfPages ?: emptyList())).maxOrNull() ?: return 0
        return lastPage + 1
    }

    /**
     * Every stored article of the edition in reading order: page by page; within a page first the
     * articles of the page's boxes in box order, then any other stored article by file name. Each
     * article points to its neighbours in that order ("" at both ends); the category is the
     * department of its page.
     */
    fun getArticles(editionId: String, pagesModel: PagesModel?): List<Article> {
        val files = mutableListOf<Pair<Int, File>>()
        for (page in 0 until getPageCount(editionId, pagesModel)) {
            val stored = File(elementPathsUtils.getPageWebDirPath(editionId, page))
                .listFiles { file -> file.isFile && file.name.endsWith(ElementPathsUtils.HTML_EXTENSION) }
                ?.associateBy { it.name.removeSuffix(ElementPathsUtils.HTML_EXTENSION) }
                ?: continue
            val boxIds = pagesModel?.getBoxes(page)?.mapNotNull { it.articleId }?.distinct() ?: emptyList()
            val ordered = boxIds.filter { it in stored } + (stored.keys - boxIds.toSet()).sorted()
            ordered.forEach { files.add(page to stored.getValue(it)) }
        }

        val ids = files.map { (_, file) -> file.name.removeSuffix(ElementPathsUtils.HTML_EXTENSION) }
        return files.mapIndexed { index, (page, file) ->
            Article(
                id = ids[index],
                editionId = editionId,
                pageNumber = page,
                title = readTitle(file),
                categoryName = pagesModel?.getDepartmentForPage(page),
                prevArticleId = ids.getOrNull(index - 1) ?: "",
                nextArticleId = ids.getOrNull(index + 1) ?: ""
            )
        }
    }

    private fun readTitle(file: File): String? = try {
        TITLE.find(file.getSourceAsString())?.groupValues?.get(1)?.trim()
    } catch (e: Exception) {
        null
    }

    private companion object {
        val TITLE = Regex("<title[^>]*>(.*?)</title>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
    }
}
