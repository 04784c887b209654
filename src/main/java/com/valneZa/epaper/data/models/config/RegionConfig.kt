/*
 * Pairs a region id with its brand string.
 */
package com.valneZa.epaper.data.models.config

data class RegionConfig(
    val id: String,
    val brand: String
)
