/*
 * Runs file-cache writes, reads and deletes on an injected Executor, and delivers read results
 * back through a handler post. Every operation maps its key to a file through getExtendedFile.
 * When isDiskCacheSupport is true, that file is a disk-cache entry; otherwise it is a plain file
 * under the root cache directory. The flag is read on each call, so changing it affects only later
 * operations. The DiskCache is built lazily on first use with support enabled.
 */
package com.valneZa.epaper.data.cache

import com.valneZa.epaper.data.cache.diskcache.DiskCache
import com.valneZa.epaper.misc.helpers.L
import com.valneZa.epaper.misc.utils.BaseHandlerUtils
import java.io.File
import java.util.concurrent.Executor
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class FileCacheManager @Inject constructor(
    private val fileCache: FileCache,
    private val util: FileCacheUtil,
    private val filesDirectoryProvider: FilesDirectoryProvider,
    private val executor: Executor,
    private val baseHandlerUtils: BaseHandlerUtils,
) {
    var isDiskCacheSupport: Boolean = false

    private val diskCache by lazy {
        val cacheDirectory = File(filesDirectoryProvider.rootCacheDirectory, "diskCache")
        DiskCache(cacheDirectory)
    }

    // Delivers the result to the callback through the handler
    private fun <T> execute(callback: (T) -> Unit, result: T) {
        baseHandlerUtils.post { callback(result) }
    }

    private fun getExtendedFile(key: String): FSFile = if (isDiskCacheSupport) {
        FSDiskCacheFile(diskCache, key)
    } else {
        FSFile(filesDirectoryProvider.rootCacheDirectory, key).also {
            // Parent directories are prepared only when the FSFile exposes a file; a null file
            // skips this step.
            it.file?.let { file -> util.createParentDirs(file) }
        }
    }

    /**
     * Returns as soon as the task is queued; the caller learns nothing about completion or
     * failure.
     */
    fun <T> cacheElement(element: T?, key: String) = executor.execute {
        fileCache.cacheElement(element, getExtendedFile(key))
    }

    fun deleteCachedElementKey(key: String) = executor.execute {
        // Any error, including one from resolving the file, is swallowed silently.
        try {
            getExtendedFile(key).let {
                it.delete()
            }
        } catch (_: Throwable) {
            // ignored
        }
    }

    fun <T> readObjectFromCache(clazz: Class<T>, key: String, callback: (T?) -> Unit) =
        executor.execute {
            // Read errors are logged and turned into null, so the callback still runs, and null
            // may mean a failed read.
            val result = try {
                fileCache.readObjectFromCache(clazz, getExtendedFile(key))
            } catch (error: Throwable) {
                L.printStackTrace(error)
                null
            }

            execute(callback, result)
        }

    /**
     * Suspends until the handler-posted callback fires, then resumes with that value, null
     * included.
     */
    suspend fun <T> readObjectFromCacheCoroutine(clazz: Class<T>, key: String): T? =
        suspendCoroutine { continuation ->
            readObjectFromCache(clazz, key) { result -> continuation.resume(result) }
        }

    /**
     * This overload takes a reflect Type instead of a Class, so generic types can be read, with
     * the same error handling.
     */
    fun <T> readObjectFromCache(
        type: java.lang.reflect.Type,
        key: String,
        callback: (T?) -> Unit,
    ) = executor.execute {
        val result = try {
            fileCache.readObjectFromCache<T>(type, getExtendedFile(key))
        } catch (error: Throwable) {
            L.printStackTrace(error)
            null
        }

        execute(callback, result)
    }
}
