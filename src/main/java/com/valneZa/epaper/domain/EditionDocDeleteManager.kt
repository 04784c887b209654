package com.valneZa.epaper.domain

import android.content.Context
import android.text.format.Formatter
import com.valneZa.epaper.data.cache.FilesDirectoryProvider
import com.valneZa.epaper.di.qualifiers.CacheDirectory
import com.valneZa.epaper.misc.preferences.CustomPreferences
import com.valneZa.epaper.misc.utils.BaseHandlerUtils
import com.valneZa.epaper.misc.utils.ElementPathsUtils
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Editions kept on disk: one directory per edition, named by the edition id, under
 * `<cache root>/editions/` (the layout of ElementPathsUtils). Disk work runs on the executor;
 * callbacks and delete listeners are called on the main thread.
 */
@Singleton
class EditionDocDeleteManager @Inject constructor(
    private val context: Context,
    @CacheDirectory private val filesDirectoryProvider: FilesDirectoryProvider,
    private val customPreferences: CustomPreferences,
    private val executor: Executor,
    private val handlerUtils: BaseHandlerUtils
) {

    private val deleteListeners = CopyOnWriteArrayList<(List<String>) -> Unit>()

    private val editionsDirectory: File
        get() = File(filesDirectoryProvider.rootCacheDirectory, ElementPathsUtils.EDITIONS_DIR)

    private fun getCachedEditionDirectories(): List<File> =
        editionsDirectory.listFiles()?.filter { it.isDirectory }.orEmpty()

    /**
     * Returns the ids of the editions whose directory is gone afterwards.
     */
    private fun deleteEditions(directories: List<File>): List<String> =
        directories.filter { it.deleteRecursively() || !it.exists() }.map { it.name }

    private fun notifyDeleted(editionIds: List<String>) {
        if (editionIds.isNotEmpty()) {
            deleteListeners.forEach { it(editionIds) }
        }
    }

    fun removeAllCachedEditions(onDone: () -> Unit) {
        executor.execute {
            val removed = deleteEditions(getCachedEditionDirectories())
            handlerUtils.post {
                notifyDeleted(removed)
                onDone()
            }
        }
    }

    /**
     * Reports the size of all stored editions as a short human-readable text, e.g. "12 MB".
     */
    fun getEditionsCacheFolderSize(callback: (String) -> Unit) {
        executor.execute {
            val size = editionsDirectory.walkTopDown().filter { it.isFile }.sumOf { it.length() }
            val sizeText = Formatter.formatShortFileSize(context, size)
            handlerUtils.post { callback(sizeText) }
        }
    }

    fun getCurrentlyCachedItemsCount(): Int = getCachedEditionDirectories().size

    fun getMaxCachedItemsCount(): Int = customPreferences.maxCacheEditionsCount

    /**
     * Stores the new maximum and deletes the least recently written editions above it.
     */
    fun setupMaxCachedItemsCount(count: Int) {
        customPreferences.setMaxCacheEditionsCount(count)
        executor.execute {
            val newestFirst = getCachedEditionDirectories().sortedByDescending { it.lastModified() }
            val removed = deleteEditions(newestFirst.drop(count))
            handlerUtils.post { notifyDeleted(removed) }
        }
    }

    fun addEditionDocsDeleteListener(listener: (List<String>) -> Unit) {
        deleteListeners.add(listener)
    }

    fun removeEditionDocsDeleteListener(listener: (List<String>) -> Unit) {
        deleteListeners.remove(listener)
    }
}
