package com.valneZa.epaper.misc.extensions.model

import com.valneZa.epaper.data.models.local.RegionModel
import com.valneZa.epaper.data.models.network.EditionsDefsModel

fun EditionsDefsModel.toRegionsArray(): MutableList<RegionModel> {
    val regionArray: MutableList<RegionModel> = ArrayList()

    // Defs without a sort value fall back to "100". Sorting compares strings, so "100" comes after
    // "1" but before "2".
    this.defs?.editionDefs?.sortedBy { defEditionType -> defEditionType.sort ?: "100" }?.forEach { editionDef ->
        val regionModel = RegionModel(
            regionId = editionDef.id ?: "",
            regionName = editionDef.name ?: "",
            startDate = editionDef.rangeStartDate ?: "",
            endDate = editionDef.rangeEndDate ?: "",
            default = editionDef.default
        )
        regionArray.add(regionModel)
    }

    return regionArray
}
