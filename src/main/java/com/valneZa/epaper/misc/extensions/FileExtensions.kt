package com.valneZa.epaper.misc.extensions

import java.io.File

/**
 * The whole file as UTF-8 text; throws when it cannot be read.
 */
fun File.getSourceAsString(): String = readText(Charsets.UTF_8)
