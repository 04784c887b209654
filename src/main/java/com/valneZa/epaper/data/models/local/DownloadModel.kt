package com.valneZa.epaper.data.models.local

/**
 * Target of a download: directory (relative to the cache root, or absolute) and file name.
 */
data class DownloadModel(val downloadDirPath: String, val fileName: String)
