/*
 * Keeps a map from pager position to the live preview container, so updateItem can rebind every
 * page that shows a given edition. getItemPosition keeps a page only if its edition object is
 * still in the list (compared by identity) at a position whose map entry is that same container.
 * Otherwise it returns POSITION_NONE, and the pager destroys and re-creates the page after
 * notifyDataSetChanged.
 */
package com.valneZa.epaper.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.valneZa.epaper.data.models.local.RefinedLightEdition
import com.valneZa.epaper.ui.adapters.items.edition.EditionItemListener
import com.valneZa.epaper.ui.customElements.editions.EditionPagePreviewContainer
import com.valneZa.h24.epaper.databinding.PreviewPageBinding
import kotlin.math.abs
import kotlin.math.min

/**
 * Pages of the tablet preview: the edition and its supplements, one preview page each. Pages
 * whose container was cleared are rebuilt on the next data change.
 */
class EditionPreviewPagerAdapter(private val listener: EditionItemListener) : PagerAdapter() {

    var items: List<RefinedLightEdition>? = null
        private set

    private val containers = mutableMapOf<Int, EditionPagePreviewContainer>()

    fun changeItems(newItems: MutableList<RefinedLightEdition>) {
        items = newItems
        notifyDataSetChanged()
    }

    fun updateItem(editionId: String) {
        containers.values.filter { it.edition.editionId == editionId }.forEach {
            it.unbind()
            it.bind()
        }
    }

    /**
     * The pager still holds these pages, but once they are forgotten getItemPosition reports them
     * as POSITION_NONE, so they are rebuilt.
     */
    fun clearContainers() {
        containers.values.forEach { it.unbind() }
        containers.clear()
    }

    override fun getCount(): Int = items?.size ?: 0

    override fun isViewFromObject(view: View, obj: Any): Boolean =
        (obj as EditionPagePreviewContainer)._binding.root === view

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val binding = PreviewPageBinding.inflate(LayoutInflater.from(container.context), container, false)
        // items is not null here, because the count is 0 while it is null and the pager then asks
        // for no pages.
        val page = EditionPagePreviewContainer(binding, listener, items!![position])
        page.bind()
        containers[position] = page
        container.addView(binding.root)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val page = obj as EditionPagePreviewContainer
        page.unbind()
        // The entry may already belong to a newer container re-created at this position, and that
        // one must stay in the map.
        if (containers[position] === page) containers.remove(position)
        container.removeView(page._binding.root)
    }

    override fun getItemPosition(obj: Any): Int {
        val page = obj as EditionPagePreviewContainer
        val index = items?.indexOfFirst { it === page.edition } ?: -1
        return if (index >= 0 && containers[index] === page) index else POSITION_NONE
    }

    /**
     * Pages beside the current one are shown smaller and fainter.
     */
    class EditionPageTransformer : ViewPager.PageTransformer {
        override fun transformPage(page: View, position: Float) {
            // Example: position 0.5 gives scale 0.925 and alpha 0.75; at ±1 or beyond the clamp
            // holds them at 0.85 and 0.5.
            val offset = min(abs(position), 1f)
            val scale = 1f - SCALE_STEP * offset
            page.scaleX = scale
            page.scaleY = scale
            page.alpha = 1f - ALPHA_STEP * offset
        }

        private companion object {
            const val SCALE_STEP = 0.15f
            const val ALPHA_STEP = 0.5f
        }
    }
}
