/*
 * Dagger module for file storage: it picks one base directory and shares it with two
 * FilesDirectoryProvider instances, one for cache storage and one for local storage. Each provider
 * feeds its own FileCacheManager. The manager qualified with @CacheDirectory is built on the
 * cache-storage provider. The manager qualified with @DiskCacheSupport is built on the unqualified
 * local-storage provider and has disk caching switched on.
 */
package com.valneZa.epaper.di.modules.app

import android.content.Context
import android.os.Environment
import com.valneZa.epaper.data.cache.FileCache
import com.valneZa.epaper.data.cache.FileCacheManager
import com.valneZa.epaper.data.cache.FileCacheUtil
import com.valneZa.epaper.data.cache.FilesDirectoryProvider
import com.valneZa.epaper.di.qualifiers.CacheDirectory
import com.valneZa.epaper.di.qualifiers.DiskCacheSupport
import com.valneZa.epaper.misc.utils.BaseHandlerUtils
import dagger.Module
import dagger.Provides
import java.io.File
import java.util.concurrent.Executor

@Module
class FilesModule {
    @Provides
    fun provideExternal(context: Context): File {
        // Uses the app-specific external files directory only while external storage is mounted.
        // getExternalFilesDir can still return null, so both branches fall back to internal
        // filesDir.
        return if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) context.getExternalFilesDir(null)
                ?: context.filesDir else context.filesDir
    }

    /**
     * This is the only qualified provider. An unqualified FilesDirectoryProvider request resolves
     * to the local-storage one below, even though both wrap the same base File.
     */
    @Provides
    @CacheDirectory
    fun provideFilesDirectoryProvider(context: Context, externalFiles: File) =
            FilesDirectoryProvider(externalFiles, context, FilesDirectoryProvider.CACHE_STORAGE)

    @Provides
    fun provideFilesDirectoryProviderLocal(context: Context, externalFiles: File) =
            FilesDirectoryProvider(externalFiles, context, FilesDirectoryProvider.LOCAL_STORAGE)

    @CacheDirectory
    @Provides
    fun provideFileCache(fileCache: FileCache, fileCacheUtil: FileCacheUtil, @CacheDirectory filesDirProvider: FilesDirectoryProvider,
                         executor: Executor, baseHandlerUtils: BaseHandlerUtils) =
            FileCacheManager(fileCache, fileCacheUtil, filesDirProvider, executor, baseHandlerUtils)

    @DiskCacheSupport
    @Provides
    fun provideFileCacheWithDiskCacheSupport(fileCache: FileCache, fileCacheUtil: FileCacheUtil, filesDirProvider: FilesDirectoryProvider,
                                             executor: Executor, baseHandlerUtils: BaseHandlerUtils) =
            FileCacheManager(fileCache, fileCacheUtil, filesDirProvider, executor, baseHandlerUtils).apply {
                isDiskCacheSupport = true
            }
}
