package com.valneZa.epaper.data.cache.diskcache

import java.io.File
import java.security.MessageDigest

/**
 * Flat directory of entries whose file names are the SHA-1 of their keys, so any key (URLs,
 * paths) maps to a valid file name. Above MAX_ENTRIES the least recently written entries go.
 */
class DiskCache(val directory: File) {

    private fun fileName(key: String): String =
        MessageDigest.getInstance("SHA-1").digest(key.toByteArray()).joinToString("") { "%02x".format(it) }

    @Synchronized
    fun getFile(key: String): File {
        directory.mkdirs()
        trim()
        return File(directory, fileName(key))
    }

    @Synchronized
    fun remove(key: String): Boolean = File(directory, fileName(key)).delete()

    private fun trim() {
        val entries = directory.listFiles()?.filter { it.isFile } ?: return
        if (entries.size >= MAX_ENTRIES) {
            entries.sortedBy { it.lastModified() }.take(entries.size - MAX_ENTRIES + 1).forEach { it.delete() }
        }
    }

    companion object {
        const val MAX_ENTRIES = 200
    }
}
