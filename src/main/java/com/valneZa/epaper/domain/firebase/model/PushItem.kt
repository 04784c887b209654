/*
 * A named push entry whose flag Gson reads from the JSON key default.
 */
package com.valneZa.epaper.domain.firebase.model

import com.google.gson.annotations.SerializedName

class PushItem(val name: String?, @SerializedName("default") val isDefault: Boolean)
