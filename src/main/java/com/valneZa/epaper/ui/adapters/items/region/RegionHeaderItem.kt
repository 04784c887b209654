/*
 * Groupie hands the header its ExpandableGroup when the header is placed in a group. bind reads
 * the group's expanded state to turn the arrow: 90 degrees when open, 0 when closed.
 */
package com.valneZa.epaper.ui.adapters.items.region

import com.valneZa.h24.epaper.R
import com.valneZa.h24.epaper.databinding.ItemRegionHeaderBinding
import com.xwray.groupie.ExpandableGroup
import com.xwray.groupie.ExpandableItem
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

/**
 * Header of the region chooser: the selected region's name; a tap opens or closes the region list.
 */
class RegionHeaderItem(var regionName: String) : Item<ViewHolder>(), ExpandableItem {

    private var expandableGroup: ExpandableGroup? = null

    override fun setExpandableGroup(onToggleListener: ExpandableGroup) {
        expandableGroup = onToggleListener
    }

    override fun getLayout(): Int = R.layout.item_region_header

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val binding = ItemRegionHeaderBinding.bind(viewHolder.itemView)
        binding.irhNameTextView.text = regionName
        binding.irhArrowView.rotation = if (expandableGroup?.isExpanded == true) 90f else 0f
        viewHolder.itemView.setOnClickListener {
            expandableGroup?.onToggleExpanded()
            // Toggling only adds or removes the child rows; this rebinds the header so the arrow
            // follows the new state.
            notifyChanged()
        }
    }
}
