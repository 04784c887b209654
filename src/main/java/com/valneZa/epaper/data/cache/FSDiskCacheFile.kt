package com.valneZa.epaper.data.cache

import com.valneZa.epaper.data.cache.diskcache.DiskCache
import java.io.File

/**
 * A stored object's file inside the disk cache.
 */
class FSDiskCacheFile(private val diskCache: DiskCache, key: String) : FSFile(diskCache.directory, key) {

    override val file: File?
        get() = diskCache.getFile(key)

    override fun delete(): Boolean = diskCache.remove(key)
}
