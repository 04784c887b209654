package ch.valneza.unity.piano.misc

import android.content.Context

/**
 * Tablets are devices whose smallest screen side is at least 600dp.
 */
fun Context.isTablet(): Boolean = resources.configuration.smallestScreenWidthDp >= 600
