package com.valneZa.epaper.ui.customElements

import com.valneZa.epaper.data.models.local.RegionModel
import com.valneZa.epaper.ui.adapters.MainGroupAdapter
import com.valneZa.epaper.ui.adapters.items.region.RegionHeaderItem
import com.valneZa.epaper.ui.adapters.items.region.RegionItem
import com.xwray.groupie.ExpandableGroup
import com.xwray.groupie.ViewHolder

/**
 * Region chooser at the top of the adapter: a header with the selected region that expands to the
 * list of regions. Nothing is added to the adapter before the first regions arrive.
 */
class ExpandableHeader(private val adapter: MainGroupAdapter<ViewHolder>) {

    private var headerItem: RegionHeaderItem? = null
    private var expandableGroup: ExpandableGroup? = null
    private var regionItems = listOf<RegionItem>()

    fun addOrUpdateRegionElements(regions: List<RegionModel>) {
        val header = headerItem ?: RegionHeaderItem("").also { headerItem = it }
        val group = expandableGroup ?: ExpandableGroup(header).also {
            expandableGroup = it
            adapter.add(0, it)
        }
        regionItems.forEach { group.remove(it) }
        regionItems = regions.map { RegionItem(it) }
        regionItems.forEach { group.add(it) }
        header.regionName = regions.firstOrNull { it.default }?.regionName ?: ""
        header.notifyChanged()
    }

    fun updateExpandableHeaderWithSelectedRegion(region: RegionModel) {
        headerItem?.let {
            it.regionName = region.regionName
            it.notifyChanged()
        }
        regionItems.forEach { it.notifyChanged() }
        expandableGroup?.setExpanded(false)
    }
}
