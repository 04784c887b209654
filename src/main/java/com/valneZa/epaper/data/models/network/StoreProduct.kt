package com.valneZa.epaper.data.models.network

import com.google.gson.annotations.SerializedName

class StoreProduct(
    @SerializedName("storeName") val storeName: String? = null,
    @SerializedName("productId") var productId: String? = null
)
