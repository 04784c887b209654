package com.valneZa.epaper.misc.utils

import android.app.Activity
import android.net.Uri

/**
 * What to do with a link when no Custom Tabs service can show it.
 */
fun interface CustomTabFallback {
    fun openUri(activity: Activity, uri: Uri)
}
