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
     * The stored articles of the edition's boxes in reading order: page by page, in box order. Each
     * article points to its neighbours in that order ("" at both ends); the category is the
     * department of its page.
     */
    fun getArticles(editionId: String, pagesModel: PagesModel?): List<Article> {
        val found = pagesModel?.getPageMetas().orEmpty().indices.flatMap { page ->
            pagesModel?.getBoxes(page).orEmpty().mapNotNull { it.articleId }.distinct()
                .filter { File(elementPathsUtils.getWebFilePath(editionId, page, it)).isFile }
                .map { page to it }
        }
        return found.mapIndexed { index, (page, id) ->
            Article(
                id = id,
                editionId = editionId,
                pageNumber = page,
                title = null,
                categoryName = pagesModel?.getDepartmentForPage(page),
                prevArticleId = found.getOrNull(index - 1)?.second ?: "",
                nextArticleId = found.getOrNull(index + 1)?.second ?: ""
            )
        }
    }
}
