/*
 * Fills an edition's date text and buttons for its current status, wires their clicks, and clears
 * those clicks again on unbind. Taps go to the EditionItemListener, except a tap on the action
 * button of an offline edition, which only shows the loading controls through the image
 * controller. The whole row is made tappable only outside preview mode, using the holder's
 * itemView or, without a holder, the layout root.
 */
package com.valneZa.epaper.ui.customElements.editions

import android.view.View
import com.valneZa.epaper.config.model.RefinedEditionStatus
import com.valneZa.epaper.data.models.local.RefinedLightEdition
import com.valneZa.epaper.misc.utils.DateFormatUtils
import com.valneZa.epaper.ui.adapters.items.edition.EditionItemListener
import com.valneZa.h24.epaper.R
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Texts and buttons of an edition for its current status. In preview mode (tablet preview and
 * its pages) the surrounding container handles taps on the image; in a list row a tap on the row
 * opens the edition.
 */
class EditionItemStateController(
    private val edition: RefinedLightEdition,
    private val listener: EditionItemListener,
    private val imageStateController: EditionImageStateController,
    private val isPreviewMode: Boolean
) {

    /**
     * Maps each status to the action button's string resource; the when is exhaustive, so a new
     * status has to be added here.
     */
    private fun actionText(status: RefinedEditionStatus): Int = when (status) {
        RefinedEditionStatus.PURCHASE -> R.string.edition_action_buy
        RefinedEditionStatus.AVAILABLE -> R.string.edition_action_download
        RefinedEditionStatus.DOWNLOADING -> R.string.edition_action_downloading
        RefinedEditionStatus.DOWNLOADED -> R.string.edition_action_read
        RefinedEditionStatus.OFFLINE -> R.string.edition_action_offline
    }

    private fun dateText(): String {
        val date = DateFormatUtils().parseOriginalTS(edition.date)
        // Joins the name and the parsed date; trim drops the leading space when the name is empty.
        return "${edition.name} ${SimpleDateFormat(DateFormatUtils.DD_MM_YYYY, Locale.GERMAN).format(date)}".trim()
    }

    fun viewHolderBound(viewHolder: com.xwray.groupie.ViewHolder?, views: EditionViews) {
        val status = edition.editionStatus
        views.ieDateTextView?.text = dateText()
        views.ieActionButton?.root?.apply {
            setText(actionText(status))
            // An edition that is already downloading cannot be started again from this button.
            isEnabled = status != RefinedEditionStatus.DOWNLOADING
            setOnClickListener {
                // The status is read when the tap happens, not the one captured at bind, so a
                // change since the last bind is honoured.
                if (edition.editionStatus == RefinedEditionStatus.OFFLINE) {
                    // The controls show with an endless spinner, because
                    // setImageLoadingControlsVisibility makes the bar indeterminate for any status
                    // but DOWNLOADING.
                    imageStateController.setImageLoadingControlsVisibility(views, true)
                } else {
                    listener.onActionButtonClick(edition)
                }
            }
        }
        views.ieOpenButtonContainer?.visibility =
            if (status == RefinedEditionStatus.DOWNLOADED) View.VISIBLE else View.GONE
        views.ieSupplementsButton?.root?.apply {
            visibility = if (edition.supplements.isEmpty()) View.GONE else View.VISIBLE
            // Moves the slider to page index 1 with animation; layouts without a slider leave this
            // tap without effect.
            setOnClickListener { views.ieEditionImageSlider?.setCurrentItem(1, true) }
        }
        if (!isPreviewMode) {
            (viewHolder?.itemView ?: views.root).setOnClickListener { listener.onOpenButtonClick(edition) }
        }
    }

    fun unbindViewHolder(viewHolder: com.xwray.groupie.ViewHolder?, views: EditionViews) {
        // Clearing the listeners keeps a recycled row from acting on the edition it showed before.
        views.ieActionButton?.root?.setOnClickListener(null)
        views.ieSupplementsButton?.root?.setOnClickListener(null)
        if (!isPreviewMode) {
            (viewHolder?.itemView ?: views.root).setOnClickListener(null)
        }
    }
}
