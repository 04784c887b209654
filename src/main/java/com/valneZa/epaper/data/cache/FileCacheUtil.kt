/*
 * Creates the missing parent directories of a file; a file without a parent is left alone.
 */
package com.valneZa.epaper.data.cache

import java.io.File
import javax.inject.Inject

class FileCacheUtil @Inject constructor() {

    fun createParentDirs(file: File) {
        file.parentFile?.mkdirs()
    }
}
