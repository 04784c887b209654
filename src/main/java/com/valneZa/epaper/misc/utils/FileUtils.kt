package com.valneZa.epaper.misc.utils

import com.valneZa.epaper.data.cache.FilesDirectoryProvider
import com.valneZa.epaper.di.qualifiers.CacheDirectory
import java.io.File
import javax.inject.Inject

/**
 * Files below the app's cache root (the cache directory provider's root). Relative paths are
 * resolved against that root; absolute paths are taken as they are.
 */
class FileUtils @Inject constructor(@CacheDirectory filesDirectoryProvider: FilesDirectoryProvider) {

    private val cacheRoot = filesDirectoryProvider.rootCacheDirectory

    fun getFileInCache(path: String): File {
        val file = File(path)
        return if (file.isAbsolute) file else File(cacheRoot, path)
    }

    /**
     * Creates the directory with its missing parents; returns it.
     */
    fun createDirInCache(dirPath: String): File = getFileInCache(dirPath).also { it.mkdirs() }
}
