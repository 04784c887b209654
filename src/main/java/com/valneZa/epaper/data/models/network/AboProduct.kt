package com.valneZa.epaper.data.models.network

/**
 * A product of the content server's product list (/products.json). Compared by value, so a reload
 * that delivers the same products counts as no change.
 *
 * duration tells the kind of product: "m" for the monthly subscription, "d" for the single-edition
 * (daily) pass.
 */
data class AboProduct(
    val id: String? = null,
    val name: String? = null,
    val duration: String? = null
)
