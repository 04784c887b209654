package com.valneZa.epaper.misc.utils

import android.net.Uri
import javax.inject.Inject

class URLUtils @Inject constructor() {

    /**
     * Host of the URL, e.g. "home" for "epaper://home"; null for a null URL.
     */
    fun getHostFromUrl(url: String?): String? = url?.let { Uri.parse(it).host }
}
