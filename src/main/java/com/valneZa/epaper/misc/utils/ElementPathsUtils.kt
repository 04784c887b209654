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
        const val PAGES_FILE = "pages.json"
        const val PDF_DIR = "pdf"
        const val THUMBS_DIR = "thumbs"
        const val WEB_DIR = "web"
        const val PDF_EXTENSION = ".pdf"
        const val THUMB_EXTENSION = ".jpg"
        const val HTML_EXTENSION = ".html"
    }

    fun getEditionDirPath(editionId: String): String =
        fileUtils.getFileInCache("$EDITIONS_DIR/$editionId").absolutePath

    fun getPagesFilePath(editionId: String): String = "${getEditionDirPath(editionId)}/$PAGES_FILE"

    fun getPdfDirPath(editionId: String): String = "${getEditionDirPath(editionId)}/$PDF_DIR"

    fun getPdfFilePath(editionId: String, pageNumber: Int): String =
        "${getPdfDirPath(editionId)}/$pageNumber$PDF_EXTENSION"

    fun getThumbFilePath(editionId: String, pageNumber: Int): String =
        "${getEditionDirPath(editionId)}/$THUMBS_DIR/$pageNumber$THUMB_EXTENSION"

    fun getWebDirPath(editionId: String): String = "${getEditionDirPath(editionId)}/$WEB_DIR"

    fun getPageWebDirPath(editionId: String, pageNumber: Int): String = "${getWebDirPath(editionId)}/$pageNumber"

    fun getWebFilePath(editionId: String, pageNumber: Int, articleId: String): String =
        "${getPageWebDirPath(editionId, pageNumber)}/$articleId$HTML_EXTENSION"
}
