package com.valneZa.epaper.misc.controllers

/**
 * Told by ApplicationStateController when the app comes to the foreground or leaves it.
 */
interface ActivityStateListener {
    fun onApplicationResume()

    fun onApplicationPause() {
    }
}
