package com.valneZa.epaper.ui.adapters.items

import com.valneZa.h24.epaper.R
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

/**
 * Spinner at the end of the list while a further page of editions loads.
 */
class LoadingItem : Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.item_loading

    override fun bind(viewHolder: ViewHolder, position: Int) = Unit

    override fun isClickable(): Boolean = false
}
