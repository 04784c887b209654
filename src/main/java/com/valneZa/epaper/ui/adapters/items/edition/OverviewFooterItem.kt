package com.valneZa.epaper.ui.adapters.items.edition

import com.valneZa.epaper.ui.adapters.MainGroupAdapter
import com.valneZa.h24.epaper.R
import com.valneZa.h24.epaper.databinding.ItemOverviewFooterBinding
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

/**
 * Contacts and archive links below the editions. It puts itself at the end of its adapter once
 * editions are shown and takes itself out while a page loads or the list is empty.
 */
class OverviewFooterItem(private val adapter: MainGroupAdapter<ViewHolder>) : Item<ViewHolder>() {

    private var contactClickListener: (() -> Unit)? = null
    private var archiveClickListener: (() -> Unit)? = null
    private var isShown = false

    fun setContactClickListener(listener: () -> Unit) {
        contactClickListener = listener
    }

    fun setArchiveClickListener(listener: () -> Unit) {
        archiveClickListener = listener
    }

    fun hideFooter() {
        if (isShown) {
            adapter.remove(this)
            isShown = false
        }
    }

    fun onEditionsLoaded() {
        hideFooter()
        adapter.add(this)
        isShown = true
    }

    override fun getLayout(): Int = R.layout.item_overview_footer

    override fun isClickable(): Boolean = false

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val binding = ItemOverviewFooterBinding.bind(viewHolder.itemView)
        binding.iofContactsContainer.setOnClickListener { contactClickListener?.invoke() }
        binding.iofArchiveContainer.setOnClickListener { archiveClickListener?.invoke() }
    }
}
