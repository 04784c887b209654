package com.valneZa.epaper.ui.adapters.items.region

import android.view.View
import com.valneZa.epaper.data.models.local.RegionModel
import com.valneZa.h24.epaper.R
import com.valneZa.h24.epaper.databinding.ItemRegionBinding
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

/**
 * One region of the region chooser; the selected (default) region is marked. Taps reach the
 * adapter's item click listener.
 */
class RegionItem(val region: RegionModel) : Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.item_region

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val binding = ItemRegionBinding.bind(viewHolder.itemView)
        binding.irNameTextView.text = region.regionName
        binding.irSelectedView.visibility = if (region.default) View.VISIBLE else View.INVISIBLE
    }
}
