package com.valneZa.epaper.misc.utils

import javax.inject.Inject

/**
 * Where an edition's files live on the device. Everything of one edition sits below
 * `<cache root>/editions/<editionId>/`:
 * - `pages.json`: the edition's pages model (the JSON of /editions/ID/pages.json),
 * - `pdf/<page>.pdf`: one PDF per page,
 * - `thumbs/<page>.jpg`: one thumbnail image per page,
 * - `web/<page>/<articleId>.html`: the articles of a page.
 * Page numbers here are 0-based page indexes (the position in the pages model's page metas).
 * All returned paths are absolute.
 */
class ElementPathsUtils @Inject constructor(private val fileUtils: FileUtils) {

    companion object {
        const val EDITIONS_DIR = "editions"
    }

    private fun getEditionDirPath(editionId: String): String =
        fileUtils.getFileInCache("$EDITIONS_DIR/$editionId").absolutePath

    fun getPagesFilePath(editionId: String): String = "${getEditionDirPath(editionId)}/pages.json"

    fun getPdfFilePath(editionId: String, pageNumber: Int): String = "${getEditionDirPath(editionId)}/pdf/$pageNumber.pdf"

    fun getThumbFilePath(editionId: String, pageNumber: Int): String =
        "${getEditionDirPath(editionId)}/thumbs/$pageNumber.jpg"

    fun getWebFilePath(editionId: String, pageNumber: Int, articleId: String): String =
        "${getEditionDirPath(editionId)}/web/$pageNumber/$articleId.html"
}
