package com.valneZa.epaper.data.cache

import android.content.Context
import java.io.File

/**
 * Root directory for stored files; both storage types use the given root.
 */
class FilesDirectoryProvider(private val root: File, context: Context, type: Int) {

    val rootCacheDirectory: File
        get() = root.also { it.mkdirs() }

    companion object {
        const val CACHE_STORAGE = 0
        const val LOCAL_STORAGE = 1
    }
}
