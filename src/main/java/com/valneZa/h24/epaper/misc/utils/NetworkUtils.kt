/*
 * Tells whether the active network is connected, via the connectivity system service.
 */
package com.valneZa.h24.epaper.misc.utils

import android.content.Context
import android.net.ConnectivityManager
import javax.inject.Inject

class NetworkUtils @Inject constructor(private val context: Context) {

    @Suppress("DEPRECATION")
    fun isNetworkAvailable(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network yields null, hence false.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
