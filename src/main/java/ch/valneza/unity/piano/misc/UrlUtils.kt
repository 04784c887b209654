package ch.valneza.unity.piano.misc

import android.net.Uri

object UrlUtils {

    /**
     * Host of the URL (for "epaper://close" it is "close"); null if it has none.
     */
    fun getHostFromUrl(url: String): String? = Uri.parse(url).host
}
