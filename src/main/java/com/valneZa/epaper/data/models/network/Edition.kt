package com.valneZa.epaper.data.models.network

import com.google.gson.annotations.SerializedName

class Edition(
    @SerializedName("editionId") val editionId: String? = null,
    @SerializedName("pageMetas") val pageMetas: List<PageMeta>? = null,
    @SerializedName("storeProducts") val storeProducts: List<StoreProduct>? = null
)
