/*
 * On each connectivity broadcast, asks the connectivity manager for the active network's
 * capabilities and logs whether it offers internet access; nothing else changes.
 */
package com.valneZa.epaper.misc.broadcastreceivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import javax.inject.Inject
import timber.log.Timber

/**
 * Registered by MainActivity for connectivity changes; logs whether the device is online.
 */
class NetworkChangeReceiver @Inject constructor() : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val capabilities = connectivityManager?.let { it.getNetworkCapabilities(it.activeNetwork) }
        // A missing service, no active network or no capabilities all give false, so the log then
        // reads not connected.
        val isConnected = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        Timber.d("network changed, connected: $isConnected")
    }
}
