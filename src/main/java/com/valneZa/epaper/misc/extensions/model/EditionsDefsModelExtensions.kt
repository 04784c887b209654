/*
 * Turns edition definitions into region models ordered by their numeric sort value, and uses empty
 * strings for missing ids, names and date bounds.
 */
package com.valneZa.epaper.misc.extensions.model

import com.valneZa.epaper.data.models.local.RegionModel
import com.valneZa.epaper.data.models.network.EditionsDefsModel

fun EditionsDefsModel.toRegionsArray(): MutableList<RegionModel> {
    val regions: MutableList<RegionModel> = ArrayList()

    // Sort values compare as numbers; defs without one come last.
    this.defs?.editionDefs?.sortedBy { editionDef -> editionDef.sort?.toIntOrNull() ?: Int.MAX_VALUE }?.forEach { editionDef ->
        val regionModel = RegionModel(
            regionId = editionDef.id ?: "",
            regionName = editionDef.name ?: "",
            startDate = editionDef.rangeStartDate ?: "",
            endDate = editionDef.rangeEndDate ?: "",
            default = editionDef.default
        )
        regions.add(regionModel)
    }

    // Empty when defs or editionDefs is null.
    return regions
}
