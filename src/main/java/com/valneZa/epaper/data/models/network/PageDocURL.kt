package com.valneZa.epaper.data.models.network

import com.google.gson.annotations.SerializedName

class PageDocURL(
    @SerializedName("key") val key: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("height") val height: String? = null,
    @SerializedName("width") val width: String? = null
)
