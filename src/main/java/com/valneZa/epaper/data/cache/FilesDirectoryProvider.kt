package com.valneZa.epaper.data.cache

import android.content.Context
import java.io.File

/**
 * Root directory for stored files. Both storage types use the given root; when it cannot be
 * created, cache storage falls back to the app's cache directory and local storage to its files
 * directory.
 */
class FilesDirectoryProvider(private val root: File, private val context: Context, private val type: Int) {

    val rootCacheDirectory: File
        get() = when {
            root.isDirectory || root.mkdirs() -> root
            type == CACHE_STORAGE -> context.cacheDir
            else -> context.filesDir
        }

    companion object {
        const val CACHE_STORAGE = 0
        const val LOCAL_STORAGE = 1
    }
}
