package com.valneZa.epaper.ui.adapters.viewholders

import android.content.Context
import androidx.viewbinding.ViewBinding

/**
 * One page of a ViewPager: the adapter creates the holder, adds binding.root to the pager, binds
 * the page's model, and calls onDestroy when the page is dropped.
 */
abstract class BasePagerViewHolder<T, VB : ViewBinding>(
    val context: Context,
    val binding: VB
) {

    abstract fun onBind(position: Int, model: T)

    open fun onDetach() {
    }

    open fun onDestroy() {
    }
}
