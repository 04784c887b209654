package com.valneZa.epaper.config.model

/**
 * Keys of the files a page doc lists (PageDocURL.key).
 */
object PageMetaTypes {
    const val PREVIEW = "PREVIEW"
    const val THUMBNAIL = "THUMBNAIL"
    const val PDF = "PDF"
}
