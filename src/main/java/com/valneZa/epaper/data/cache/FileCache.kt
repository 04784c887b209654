package com.valneZa.epaper.data.cache

import com.google.gson.Gson
import java.io.File
import java.lang.reflect.Type
import javax.inject.Inject

/**
 * Objects stored as JSON files. A write goes to a temporary file first, so a reader never sees a
 * half-written entry. Caching null deletes the entry.
 */
class FileCache @Inject constructor(private val gson: Gson) {

    fun <T> cacheElement(element: T?, fsFile: FSFile) {
        val file = fsFile.file ?: return
        if (element == null) {
            fsFile.delete()
            return
        }
        val tmp = File(file.parentFile, file.name + ".tmp")
        tmp.writeText(gson.toJson(element))
        tmp.renameTo(file)
    }

    fun <T> readObjectFromCache(clazz: Class<T>, fsFile: FSFile): T? =
        fsFile.file?.takeIf { it.isFile }?.reader()?.use { gson.fromJson(it, clazz) }

    fun <T> readObjectFromCache(type: Type, fsFile: FSFile): T? =
        fsFile.file?.takeIf { it.isFile }?.reader()?.use { gson.fromJson<T>(it, type) }
}
