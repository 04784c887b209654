package com.valneZa.epaper.data.models.local

/**
 * A region (edition definition of the regions XML). Dates are original timestamps; default marks
 * the selected region.
 */
data class RegionModel(
    val regionId: String,
    val regionName: String,
    val startDate: String,
    val endDate: String,
    var default: Boolean
)
