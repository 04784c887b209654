/*
 * Each bind builds fresh image and item state controllers and stores them on the row view under a
 * tag, so unbind finds and releases those same controllers. The tag is cleared afterwards. A
 * cancel tap on an offline edition only hides the loading controls. In any other state it unbinds
 * the image controller and passes the edition to the listener.
 */
package com.valneZa.epaper.ui.adapters.items.edition

import com.valneZa.epaper.config.model.RefinedEditionStatus
import com.valneZa.epaper.data.models.local.RefinedLightEdition
import com.valneZa.epaper.ui.customElements.editions.EditionImageStateController
import com.valneZa.epaper.ui.customElements.editions.EditionItemStateController
import com.valneZa.epaper.ui.customElements.editions.toContainer
import com.valneZa.h24.epaper.R
import com.valneZa.h24.epaper.databinding.ItemEditionBinding
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

/**
 * A row of the editions list. onBound tells the list that the row is shown (paging); onSelected,
 * when given (tablet), makes a tap on the image show the edition in the preview.
 */
class EditionItem(
    var edition: RefinedLightEdition,
    private val listener: EditionItemListener,
    private val onBound: (EditionItem) -> Unit,
    private val onSelected: ((RefinedLightEdition) -> Unit)?
) : Item<ViewHolder>() {

    private class BoundState(val image: EditionImageStateController, val item: EditionItemStateController)

    override fun getLayout(): Int = R.layout.item_edition

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val views = ItemEditionBinding.bind(viewHolder.itemView).toContainer()
        // Copied to a local so the click listeners keep the edition bound here even if the edition
        // property is replaced later.
        val edition = edition
        val image = EditionImageStateController(edition)
        val item = EditionItemStateController(edition, listener, image, false)
        viewHolder.itemView.setTag(R.id.editionItemStateTag, BoundState(image, item))
        item.viewHolderBound(viewHolder, views)
        image.setupCurrentViewHolder(viewHolder, views)
        views.ieCancelDownloadButtonContainer?.setOnClickListener {
            if (edition.editionStatus == RefinedEditionStatus.OFFLINE) {
                image.setImageLoadingControlsVisibility(views, false)
            } else {
                image.unbindViewHolder(viewHolder, views)
                listener.onCancelButtonClick(edition)
            }
        }
        onSelected?.let { select -> views.ieEditionImageView?.setOnClickListener { select(edition) } }
        // Called last, once the row is fully set up.
        onBound(this)
    }

    override fun unbind(viewHolder: ViewHolder) {
        (viewHolder.itemView.getTag(R.id.editionItemStateTag) as? BoundState)?.let {
            val views = ItemEditionBinding.bind(viewHolder.itemView).toContainer()
            it.image.unbindViewHolder(viewHolder, views)
            it.item.unbindViewHolder(viewHolder, views)
        }
        // Cleared even when no state was found, so a reused view never carries stale controllers.
        viewHolder.itemView.setTag(R.id.editionItemStateTag, null)
        super.unbind(viewHolder)
    }
}
