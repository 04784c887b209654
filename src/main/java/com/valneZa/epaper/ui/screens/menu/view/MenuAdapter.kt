/*
 * Shows the menu's RefinedMenu entries in a RecyclerView, with one row layout per entry kind.
 * getItemViewType maps each entry's class to a type constant, and onCreateViewHolder inflates the
 * binding for that constant. Each holder's bind casts the entry back to the kind it expects, so
 * the three mappings must stay in step or bind fails with a ClassCastException. Holders that react
 * to taps hand the bound entry to the constructor's onItemClick callback. The adapter keeps no
 * state besides the current list.
 */
package com.valneZa.epaper.ui.screens.menu.view

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valneZa.epaper.misc.extensions.widget.beVisibleIf
import com.valneZa.epaper.ui.screens.menu.model.RefinedMenu
import com.valneZa.h24.epaper.R
import com.valneZa.h24.epaper.databinding.ItemMenuBinding
import com.valneZa.h24.epaper.databinding.ItemMenuDetailedBinding
import com.valneZa.h24.epaper.databinding.ItemMenuHeaderBinding
import com.valneZa.h24.epaper.databinding.ItemMenuInfoButtonBinding
import com.valneZa.h24.epaper.databinding.ItemMenuLogoutBinding
import com.valneZa.h24.epaper.databinding.ItemMenuSubBinding

/**
 * One row layout per RefinedMenu kind. Taps are reported with the tapped entry.
 */
internal class MenuAdapter(private val onItemClick: (RefinedMenu) -> Unit) :
    RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {

    /**
     * Replaced as a whole by setItems and never edited in place; it starts empty, so nothing shows
     * before the first call.
     */
    private var items: List<RefinedMenu> = emptyList()

    /**
     * Swaps in the new list and redraws every row without diffing, so a rebuilt list with equal
     * entries still rebinds all rows.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(newItems: List<RefinedMenu>) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * This when has no else branch and must cover every RefinedMenu kind, so a new kind needs a
     * constant here, a branch in onCreateViewHolder and a holder.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is RefinedMenu.MenuInfoWithButtonItem -> TYPE_INFO_BUTTON
        is RefinedMenu.MenuItem -> TYPE_ITEM
        is RefinedMenu.MenuHeaderItem -> TYPE_HEADER
        is RefinedMenu.MenuSubItem -> TYPE_SUB_ITEM
        // These two kinds are matched by equality, as single objects, not by type.
        RefinedMenu.MenuDetailedItem -> TYPE_DETAILED
        RefinedMenu.MenuLogoutItem -> TYPE_LOGOUT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any value not listed, TYPE_ITEM included, falls through to the plain item layout.
        return when (viewType) {
            TYPE_INFO_BUTTON -> InfoButtonViewHolder(ItemMenuInfoButtonBinding.inflate(inflater, parent, false))
            TYPE_HEADER -> HeaderViewHolder(ItemMenuHeaderBinding.inflate(inflater, parent, false))
            TYPE_SUB_ITEM -> SubItemViewHolder(ItemMenuSubBinding.inflate(inflater, parent, false))
            TYPE_DETAILED -> PlainViewHolder(ItemMenuDetailedBinding.inflate(inflater, parent, false).root)
            TYPE_LOGOUT -> PlainViewHolder(ItemMenuLogoutBinding.inflate(inflater, parent, false).root)
            else -> ItemViewHolder(ItemMenuBinding.inflate(inflater, parent, false))
        }
    }

    /**
     * The click callback is handed over on each bind, so a recycled holder reports the entry it
     * currently shows.
     */
    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        holder.bind(items[position], onItemClick)
    }

    abstract class MenuViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(item: RefinedMenu, onItemClick: (RefinedMenu) -> Unit)
    }

    private class ItemViewHolder(private val binding: ItemMenuBinding) : MenuViewHolder(binding.root) {
        override fun bind(item: RefinedMenu, onItemClick: (RefinedMenu) -> Unit) {
            val menuItem = item as RefinedMenu.MenuItem
            binding.imTitleTextView.text = menuItem.title
            // Visibility and image are set on every bind because holders are reused; without the
            // hide, a previous row's icon would stay visible.
            binding.imIconImageView.beVisibleIf(menuItem.icon != null)
            menuItem.icon?.let { binding.imIconImageView.setImageResource(it) }
            binding.imArrowImageView.beVisibleIf(menuItem.arrow != null)
            menuItem.arrow?.let { binding.imArrowImageView.setImageResource(it) }
            // Rotation is applied even when no arrow is shown, which resets any angle left by an
            // earlier row.
            binding.imArrowImageView.rotation = menuItem.arrowRotation
            binding.imDividerView.beVisibleIf(menuItem.showDivider)
            // The listener passes on the uncast entry, the same object that getItemViewType
            // matched.
            binding.root.setOnClickListener { onItemClick(item) }
        }
    }

    private class InfoButtonViewHolder(private val binding: ItemMenuInfoButtonBinding) : MenuViewHolder(binding.root) {
        override fun bind(item: RefinedMenu, onItemClick: (RefinedMenu) -> Unit) {
            val infoItem = item as RefinedMenu.MenuInfoWithButtonItem
            binding.imibTitleTextView.text = infoItem.title
            binding.imibDescriptionTextView.text = infoItem.description
            binding.imibButton.text = infoItem.buttonText
            // The highlighted box gets a filled red button, the other one white with red text.
            val red = ContextCompat.getColor(itemView.context, R.color.accent_red)
            val white = ContextCompat.getColor(itemView.context, R.color.white)
            binding.imibButton.setBackgroundColor(if (infoItem.highlighted) red else white)
            binding.imibButton.setTextColor(if (infoItem.highlighted) white else red)
            // Only the button reacts to taps here, not the whole row.
            binding.imibButton.setOnClickListener { onItemClick(item) }
        }
    }

    /**
     * Headers get no click listener, so tapping them does nothing.
     */
    private class HeaderViewHolder(private val binding: ItemMenuHeaderBinding) : MenuViewHolder(binding.root) {
        override fun bind(item: RefinedMenu, onItemClick: (RefinedMenu) -> Unit) {
            binding.imhTitleTextView.text = (item as RefinedMenu.MenuHeaderItem).title
        }
    }

    private class SubItemViewHolder(private val binding: ItemMenuSubBinding) : MenuViewHolder(binding.root) {
        override fun bind(item: RefinedMenu, onItemClick: (RefinedMenu) -> Unit) {
            val subItem = item as RefinedMenu.MenuSubItem
            binding.imsTitleTextView.text = subItem.title
            binding.imsDividerView.beVisibleIf(subItem.divider)
            binding.root.setOnClickListener { onItemClick(item) }
        }
    }

    /**
     * Rows with a fixed text from their layout.
     */
    private class PlainViewHolder(view: View) : MenuViewHolder(view) {
        /**
         * The entry is one of the single objects, and the callback uses it only to tell which of
         * them was tapped.
         */
        override fun bind(item: RefinedMenu, onItemClick: (RefinedMenu) -> Unit) {
            itemView.setOnClickListener { onItemClick(item) }
        }
    }

    /**
     * The numbers only need to differ from each other; they are private to the adapter.
     */
    companion object {
        private const val TYPE_ITEM = 0
        private const val TYPE_INFO_BUTTON = 1
        private const val TYPE_HEADER = 2
        private const val TYPE_SUB_ITEM = 3
        private const val TYPE_DETAILED = 4
        private const val TYPE_LOGOUT = 5
    }
}
