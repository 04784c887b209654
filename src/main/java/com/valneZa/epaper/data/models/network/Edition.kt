/*
 * An edition from the pages response: its page metas and store products.
 */
package com.valneZa.epaper.data.models.network

class Edition(
    val editionId: String? = null,
    val pageMetas: List<PageMeta>? = null,
    val storeProducts: List<StoreProduct>? = null
)
