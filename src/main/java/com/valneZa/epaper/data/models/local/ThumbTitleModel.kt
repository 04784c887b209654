package com.valneZa.epaper.data.models.local

/**
 * Section title of the thumbs strip; indexes are the thumb positions of the section.
 */
class ThumbTitleModel(val name: String, val aspectRatio: Float?, val indexes: MutableList<Int>) {
    var countOfElements: Int = 1
}
