package com.valneZa.epaper.misc.utils

import android.os.Handler
import android.os.Looper
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Hands work from background threads to the main thread. The action always runs later through
 * the main looper's queue, even when post is called on the main thread.
 */
@Singleton
class BaseHandlerUtils @Inject constructor() {

    private val handler = Handler(Looper.getMainLooper())

    fun post(action: () -> Unit) {
        handler.post { action() }
    }
}
