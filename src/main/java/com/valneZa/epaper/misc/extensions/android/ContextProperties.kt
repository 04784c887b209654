package com.valneZa.epaper.misc.extensions.android

import android.content.Context

/**
 * Property form of Context.isPushAllowedBySystem(). It is kept in its own file: in one file the
 * property getter and the function would get the same JVM signature.
 */
val Context.isPushAllowedBySystem: Boolean
    get() = isPushAllowedBySystem()
