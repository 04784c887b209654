/*
 * The view is its own RecyclerView with a horizontal LinearLayoutManager and a private adapter
 * that builds each thumb's views in code, a one-line label above an image. selectedPage is shared
 * between the view and the adapter. setPDFItems replaces the thumbs and redraws all of them, while
 * onPositionChanged rebinds only the old and the new selected thumb. A selection outside the thumb
 * range is stored but is neither highlighted nor scrolled to.
 */
package com.valneZa.epaper.ui.customElements

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valneZa.epaper.data.models.local.ThumbsModel
import com.valneZa.epaper.misc.extensions.android.getColorCompat
import com.valneZa.epaper.misc.extensions.widget.loadImageWithPlaceHolder
import com.valneZa.h24.epaper.R

/**
 * Horizontal strip of page thumbnails. It takes the list made by PagesModel.getThumbModel and
 * shows its ThumbsModel entries, one per page in page order, so a thumb's position is the 0-based
 * page index; the department name marks the first thumb of each section. The selected page is
 * highlighted and scrolled into view.
 */
class ThumbsContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private var thumbs: List<ThumbsModel> = emptyList()
    private var selectedPage = RecyclerView.NO_POSITION
    private var itemClickListener: ((position: Int) -> Unit)? = null
    private val thumbsAdapter = ThumbsAdapter()

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = thumbsAdapter
    }

    fun setPDFItems(items: List<Any>, selectedPage: Int) {
        // Entries of other types are dropped, so positions count only the ThumbsModel entries.
        thumbs = items.filterIsInstance<ThumbsModel>()
        this.selectedPage = selectedPage
        thumbsAdapter.notifyDataSetChanged()
        scrollToSelectedPage()
    }

    /**
     * [listener] gets the 0-based page index of the tapped thumb.
     */
    fun setOnItemClickListener(listener: (position: Int) -> Unit) {
        itemClickListener = listener
    }

    fun onPositionChanged(position: Int) {
        val previous = selectedPage
        selectedPage = position
        // Example: moving from page 2 to 5 rebinds only thumbs 2 and 5; a previous value of
        // NO_POSITION (-1) fails the range check and is skipped.
        if (previous in thumbs.indices) thumbsAdapter.notifyItemChanged(previous)
        if (position in thumbs.indices) thumbsAdapter.notifyItemChanged(position)
        scrollToSelectedPage()
    }

    private fun scrollToSelectedPage() {
        if (selectedPage in thumbs.indices) scrollToPosition(selectedPage)
    }

    private class ThumbViewHolder(
        val root: LinearLayout,
        val label: TextView,
        val image: ImageView
    ) : RecyclerView.ViewHolder(root)

    private inner class ThumbsAdapter : RecyclerView.Adapter<ThumbViewHolder>() {

        /**
         * Read once per adapter. thumbHeight sets the image height and, through the aspect ratio,
         * also its width.
         */
        private val thumbHeight = resources.getDimensionPixelSize(R.dimen.article_thumb_height)
        private val spacing = resources.getDimensionPixelSize(R.dimen.article_thumb_spacing)

        override fun getItemCount(): Int = thumbs.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbViewHolder {
            val label = TextView(parent.context).apply {
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                textSize = LABEL_TEXT_SIZE_SP
            }
            val image = ImageView(parent.context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
            val root = LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(spacing, spacing, spacing, spacing)
                addView(label, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                addView(image, LinearLayout.LayoutParams(thumbHeight, thumbHeight))
            }
            return ThumbViewHolder(root, label, image).also { holder ->
                root.setOnClickListener {
                    // Read at tap time so it reflects later rebinds; a tap during a layout change
                    // yields NO_POSITION and is dropped.
                    val position = holder.bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) itemClickListener?.invoke(position)
                }
            }
        }

        override fun onBindViewHolder(holder: ThumbViewHolder, position: Int) {
            val thumb = thumbs[position]
            // aspectRatio is height / width; without it the usual portrait page shape is used.
            val width = (thumbHeight / (thumb.aspectRatio ?: DEFAULT_ASPECT_RATIO)).toInt()
            // Example: thumbHeight 140 px with no aspect ratio gives 140 / 1.4 = 100 px wide; a
            // ratio of 0.7 gives 200 px.
            holder.image.layoutParams = holder.image.layoutParams.apply {
                this.width = width
                height = thumbHeight
            }
            // Matching the image width makes a long department name ellipsize at the thumb's edge
            // instead of widening the thumb.
            holder.label.layoutParams = holder.label.layoutParams.apply { this.width = width }
            holder.label.text = thumb.departmentName
            // INVISIBLE rather than GONE keeps the label's line, so the images line up whether or
            // not a thumb starts a section.
            holder.label.visibility = if (thumb.departmentName.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
            // The description is the 1-based page number.
            holder.image.contentDescription = (position + 1).toString()
            holder.image.loadImageWithPlaceHolder(thumb.path)
            // Recycled holders may have been selected before, so both the selected flag and the
            // background are set on every bind.
            holder.root.isSelected = position == selectedPage
            holder.root.setBackgroundColor(
                if (position == selectedPage) context.getColorCompat(R.color.article_thumb_selected) else Color.TRANSPARENT
            )
        }
    }

    private companion object {
        const val DEFAULT_ASPECT_RATIO = 1.4f
        const val LABEL_TEXT_SIZE_SP = 10f
    }
}
