/*
 * Helpers for checking the API level and reading the primary locale on old and new Android
 * versions.
 */
package com.valneZa.epaper.domain.language

import android.content.res.Configuration
import android.os.Build
import java.util.Locale

/**
 * Compares with the running device's API level.
 */
fun isAtLeastSdkVersion(version: Int): Boolean = Build.VERSION.SDK_INT >= version

/**
 * The configuration's primary locale.
 */
@Suppress("DEPRECATION")
fun getLocaleCompat(configuration: Configuration): Locale =
    if (isAtLeastSdkVersion(Build.VERSION_CODES.N)) configuration.locales[0] else configuration.locale
