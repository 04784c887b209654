package com.valneZa.epaper.data.models.network

import com.google.gson.annotations.SerializedName

/**
 * A product of the content server's product list (/products.json). Compared by value, so a reload
 * that delivers the same products counts as no change.
 *
 * duration tells the kind of product: "m" for the monthly subscription, "d" for the single-edition
 * (daily) pass.
 */
data class AboProduct(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("duration") val duration: String? = null
)
