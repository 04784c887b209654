package com.valneZa.epaper.data.cache

import java.io.File

/**
 * A stored object's file: the key is a path below root.
 */
open class FSFile(private val root: File, val key: String) {

    open val file: File?
        get() = File(root, key)

    open fun delete(): Boolean = file?.delete() ?: false
}
