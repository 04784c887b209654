/*
 * One store's product id for an edition; productId can be reassigned later.
 */
package com.valneZa.epaper.data.models.network

class StoreProduct(
    val storeName: String? = null,
    var productId: String? = null
)
