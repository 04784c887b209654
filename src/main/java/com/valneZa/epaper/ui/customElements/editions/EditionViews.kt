/*
 * Gathers the views of the three edition layouts into one holder, so both state controllers can
 * serve any of them through null checks instead of per-layout code. Each binding extension fills
 * only the views its layout has; the rest stay null and the controllers skip them. The cancel
 * button container is a nested binding, so its root and its progress bar are taken from it
 * separately.
 */
package com.valneZa.epaper.ui.customElements.editions

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.valneZa.h24.epaper.databinding.ButtonWhiteRoundedBinding
import com.valneZa.h24.epaper.databinding.EditionActionButtonBinding
import com.valneZa.h24.epaper.databinding.ItemEditionBinding
import com.valneZa.h24.epaper.databinding.PreviewPageBinding
import com.valneZa.h24.epaper.databinding.TabletEditionPreviewNewBinding

/**
 * The views of one edition presentation (tablet preview, preview page, list row), so the state
 * controllers work on all of them; a view a layout does not have is null.
 */
class EditionViews(
    val root: View,
    val ieActionButton: EditionActionButtonBinding? = null,
    val ieEditionImageView: ImageView? = null,
    val ieOpenButtonContainer: View? = null,
    val epContent: View? = null,
    val ieEditionImageSlider: ViewPager? = null,
    val ieSupplementsButton: ButtonWhiteRoundedBinding? = null,
    val ieCancelDownloadButtonContainer: View? = null,
    val epSliderIndicator: View? = null,
    val ieEditionImageContainer: View? = null,
    val ieDemoImageContainer: View? = null,
    val ieDateTextView: TextView? = null,
    val ieProgressBar: ProgressBar? = null
)

/**
 * The tablet preview: its pager is both the image container and the slider.
 */
fun TabletEditionPreviewNewBinding.toContainer() = EditionViews(
    root = root,
    ieActionButton = ieActionButton,
    epContent = epContent,
    ieEditionImageSlider = ieEditionImageContainer,
    ieSupplementsButton = ieSupplementsButton,
    ieCancelDownloadButtonContainer = ieCancelDownloadButtonContainer.root,
    epSliderIndicator = epSliderIndicator,
    ieEditionImageContainer = ieEditionImageContainer,
    ieDateTextView = ieDateTextView,
    ieProgressBar = ieCancelDownloadButtonContainer.ieProgressBar
)

/**
 * The preview page has an image view and an open button but no slider or supplements button, so
 * the supplements button is never set up here.
 */
fun PreviewPageBinding.toContainer() = EditionViews(
    root = root,
    ieActionButton = ieActionButton,
    ieEditionImageView = ieEditionImageView,
    ieOpenButtonContainer = ieOpenButtonContainer,
    ieCancelDownloadButtonContainer = ieCancelDownloadButtonContainer.root,
    ieDateTextView = ieDateTextView,
    ieProgressBar = ieCancelDownloadButtonContainer.ieProgressBar
)

/**
 * A list row has neither an open button nor a slider, so the open-button visibility is never set
 * for it.
 */
fun ItemEditionBinding.toContainer() = EditionViews(
    root = root,
    ieActionButton = ieActionButton,
    ieEditionImageView = ieEditionImageView,
    ieCancelDownloadButtonContainer = ieCancelDownloadButtonContainer.root,
    ieDateTextView = ieDateTextView,
    ieProgressBar = ieCancelDownloadButtonContainer.ieProgressBar
)
