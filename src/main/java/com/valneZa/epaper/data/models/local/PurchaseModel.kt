package com.valneZa.epaper.data.models.local

import java.io.Serializable

/**
 * The edition a purchase screen is opened for; travels as the PurchaseActivity.PURCHASE_MODEL
 * intent extra.
 *
 * storeProductId is the edition's single-edition store product, pdfURL the preview image shown on
 * the screen, pubDate the edition's date as the server delivers it.
 */
data class PurchaseModel(
    val editionId: String,
    val storeProductId: String?,
    val pdfURL: String?,
    val pubDate: String?
) : Serializable
