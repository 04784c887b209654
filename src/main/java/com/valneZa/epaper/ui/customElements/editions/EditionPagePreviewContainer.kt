/*
 * Shows one edition's page preview and sends its clicks to an EditionItemListener. An
 * EditionItemStateController and an EditionImageStateController are built once, from the edition
 * given to the constructor, and both work on the same binding container. bind attaches both
 * controllers to that container and installs the click handlers, and unbind releases them, so bind
 * should run before unbind. For an OFFLINE edition, clicks on the image and on cancel only show or
 * hide the image loading controls and don't reach the listener.
 */
package com.valneZa.epaper.ui.customElements.editions

import android.view.View
import com.valneZa.epaper.config.model.RefinedEditionStatus
import com.valneZa.epaper.data.models.local.RefinedLightEdition
import com.valneZa.epaper.ui.adapters.items.edition.EditionItemListener
import com.valneZa.h24.epaper.databinding.PreviewPageBinding

class EditionPagePreviewContainer(
    val _binding: PreviewPageBinding,
    val listener: EditionItemListener,
    var edition: RefinedLightEdition,
) {
    private val binding = _binding.toContainer()
    private var imageStateController = EditionImageStateController(edition)
    private var editionItemStateController = EditionItemStateController(edition, listener, imageStateController, true)

    fun bind() {
        editionItemStateController.viewHolderBound(null, binding)
        imageStateController.setupCurrentViewHolder(null, binding)
        // For an OFFLINE edition, cancel just hides the loading controls; for any other edition,
        // the image controller is released before the listener is told of the cancel.
        binding.ieCancelDownloadButtonContainer?.setOnClickListener {
            if (edition.editionStatus == RefinedEditionStatus.OFFLINE) {
                imageStateController.setImageLoadingControlsVisibility(binding, false)
            } else {
                imageStateController.unbindViewHolder(null, binding)
                listener.onCancelButtonClick(edition)
            }
        }
        setOpenClickListener(edition)
    }

    fun unbind() {
        imageStateController.unbindViewHolder(null, binding)
        editionItemStateController.unbindViewHolder(null, binding)
    }

    /**
     * The image click depends on the edition's status, but the open button calls onOpenButtonClick
     * for every status.
     */
    private fun setOpenClickListener(edition: RefinedLightEdition) {
        val clickListener = View.OnClickListener {
            if (edition.editionStatus == RefinedEditionStatus.OFFLINE) {
                imageStateController.setImageLoadingControlsVisibility(binding, true)
            } else {
                listener.onActionButtonClick(edition)
            }
        }

        binding.ieEditionImageView?.setOnClickListener(clickListener)
        binding.ieOpenButtonContainer?.setOnClickListener {
            listener.onOpenButtonClick(edition)
        }
    }
}
