package com.valneZa.epaper.misc.extensions.android

import android.content.Context
import android.view.LayoutInflater
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import kotlin.math.roundToInt

fun Context.convertDpToPixels(dp: Int): Int = (dp * resources.displayMetrics.density).roundToInt()

fun Context.convertPxToDP(px: Int): Int = (px / resources.displayMetrics.density).roundToInt()

fun Context.getColorCompat(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

/**
 * Height available to the app's content: the display height without the status bar.
 */
fun Context.getScreenContentHeight(): Int {
    val statusBarId = resources.getIdentifier("status_bar_height", "dimen", "android")
    val statusBarHeight = if (statusBarId > 0) resources.getDimensionPixelSize(statusBarId) else 0
    return resources.displayMetrics.heightPixels - statusBarHeight
}

fun Context.inflater(): LayoutInflater = LayoutInflater.from(this)

/**
 * Whether the user lets the app post notifications (system settings, and on Android 13+ the
 * notification permission). The property form lives in ContextProperties.kt.
 */
fun Context.isPushAllowedBySystem(): Boolean = NotificationManagerCompat.from(this).areNotificationsEnabled()

fun Context.showShortToastMessage(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}
