package com.valneZa.epaper.data.cache.diskcache

import java.io.File
import java.security.MessageDigest

/**
 * Flat directory of entries whose file names are the SHA-1 of their keys, so any key (URLs,
 * paths) maps to a valid file name.
 */
class DiskCache(val directory: File) {

    private fun fileName(key: String): String =
        MessageDigest.getInstance("SHA-1").digest(key.toByteArray()).joinToString("") { "%02x".format(it) }

    fun getFile(key: String): File {
        directory.mkdirs()
        return File(directory, fileName(key))
    }

    fun remove(key: String): Boolean = File(directory, fileName(key)).delete()
}
