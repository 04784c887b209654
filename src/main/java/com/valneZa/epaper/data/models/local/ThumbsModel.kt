package com.valneZa.epaper.data.models.local

/**
 * One page thumbnail of the thumbs strip; departmentName is set on the first page of a section.
 */
class ThumbsModel(
    val path: String,
    val departmentName: String,
    val aspectRatio: Float?,
    val currentImgPosition: Int
)
