package com.valneZa.epaper.misc.utils

import android.net.Uri
import javax.inject.Inject

class URLUtils @Inject constructor() {

    /**
     * Host of the URL, e.g. "home" for "epaper://home"; null for a null or unparsable URL.
     */
    fun getHostFromUrl(url: String?): String? {
        if (url == null) {
            return null
        }
        return try {
            Uri.parse(url).host
        } catch (e: Exception) {
            null
        }
    }
}
