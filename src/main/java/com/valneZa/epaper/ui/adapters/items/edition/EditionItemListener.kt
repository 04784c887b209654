package com.valneZa.epaper.ui.adapters.items.edition

import com.valneZa.epaper.data.models.local.RefinedLightEdition

interface EditionItemListener {
    /** The status button: buy, download or read. */
    fun onActionButtonClick(edition: RefinedLightEdition)

    /** Open the edition (downloading it first if needed). */
    fun onOpenButtonClick(edition: RefinedLightEdition)

    /** Stop the running download. */
    fun onCancelButtonClick(edition: RefinedLightEdition)
}
