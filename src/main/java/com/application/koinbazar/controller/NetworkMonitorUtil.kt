package com.application.koinbazar.controller

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

/**
 * Reports each change of the default network to the result set with setResult, once register()
 * has been called: true with the link's kind when a network comes up, false when it is lost.
 */
class NetworkMonitorUtil(context: Context) {
    private val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * This is null until setResult is called; changes reported before then are dropped.
     */
    private var result: ((isAvailable: Boolean, type: ConnectionType?) -> Unit)? = null

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
            // Wifi is tested first, so a network with both transports reports Wifi. Any other
            // transport gives null.
            val type = when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectionType.Wifi
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectionType.Cellular
                else -> null
            }
            // This fires on every capability change, so one network can report true many times.
            result?.invoke(true, type)
        }

        override fun onLost(network: Network) {
            result?.invoke(false, null)
        }
    }

    fun setResult(result: (isAvailable: Boolean, type: ConnectionType?) -> Unit) {
        this.result = result
    }

    fun register() {
        manager.registerDefaultNetworkCallback(callback)
    }

    /**
     * Call this only after register(); Android throws IllegalArgumentException for a callback it
     * doesn't hold.
     */
    fun unregister() {
        manager.unregisterNetworkCallback(callback)
    }
}
