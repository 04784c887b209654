package com.valneZa.epaper.ui.customElements.editions

import android.view.View
import com.valneZa.epaper.config.model.RefinedEditionStatus
import com.valneZa.epaper.data.models.local.RefinedLightEdition
import com.valneZa.epaper.misc.extensions.widget.loadImageWithPlaceHolder
import com.valneZa.h24.epaper.R
import com.xwray.groupie.ViewHolder

/**
 * The edition's preview image and the loading controls over it (download progress and cancel).
 * viewHolder is the list row's holder, null for preview pages.
 */
class EditionImageStateController(private val edition: RefinedLightEdition) {

    fun setupCurrentViewHolder(viewHolder: ViewHolder?, views: EditionViews) {
        views.ieEditionImageView?.let { imageView ->
            // A rebind of the same edition keeps the image already shown.
            if (imageView.getTag(R.id.editionPreviewUrlTag) != edition.previewUrl || imageView.drawable == null) {
                imageView.setTag(R.id.editionPreviewUrlTag, edition.previewUrl)
                imageView.loadImageWithPlaceHolder(edition.previewUrl)
            }
        }
        setImageLoadingControlsVisibility(views, edition.editionStatus == RefinedEditionStatus.DOWNLOADING)
    }

    fun unbindViewHolder(viewHolder: ViewHolder?, views: EditionViews) {
        setImageLoadingControlsVisibility(views, false)
    }

    /**
     * Offline editions show the controls with an endless spinner, as nothing can load.
     */
    fun setImageLoadingControlsVisibility(views: EditionViews, isVisible: Boolean) {
        views.ieCancelDownloadButtonContainer?.visibility = if (isVisible) View.VISIBLE else View.GONE
        views.ieProgressBar?.apply {
            isIndeterminate = edition.editionStatus != RefinedEditionStatus.DOWNLOADING
            progress = edition.downloadProgress
        }
    }
}
