/*
 * Resolves the login bar's background color from the app resources through the injected context's
 * getColorCompat extension.
 */
package com.valneZa.epaper.misc.utils

import android.content.Context
import com.valneZa.epaper.misc.extensions.android.getColorCompat
import com.valneZa.h24.epaper.R
import javax.inject.Inject

class ColorUtils @Inject constructor(private val context: Context) {

    fun getLoginBarBackgroundColor(): Int = context.getColorCompat(R.color.utils_loginbar_background)
}
