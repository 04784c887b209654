package com.valneZa.epaper.misc.utils

import android.content.Context
import javax.inject.Inject

class ScreenUtils @Inject constructor(private val context: Context) {

    /**
     * Read on every access, so it follows rotation.
     */
    val screenWidthInPx: Int
        get() = context.resources.displayMetrics.widthPixels
}
