package com.application.koinbazar.controller

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

/**
 * Reads the active network: whether it is up and fast enough, and what kind of link it is.
 */
object Connectivity {

    /**
     * activeNetworkInfo is null when no network is active, and both callers treat that as offline.
     */
    private fun info(context: Context) =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

    /** Wifi counts as fast; on mobile data only 3G and later do. */
    fun isConnectedFast(context: Context): Boolean {
        val info = info(context) ?: return false
        if (!info.isConnected) return false
        // The subtype is read only off wifi. The listed 2G kinds count as slow; every other
        // subtype, including an unknown one, counts as fast.
        return info.type == ConnectivityManager.TYPE_WIFI || when (info.subtype) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_IDEN -> false
            else -> true
        }
    }

    /** "Wifi", the mobile network's kind (e.g. "LTE"), or "None" when offline. */
    fun getConnectionStrength(context: Context): String {
        val info = info(context)
        return when {
            info == null || !info.isConnected -> "None"
            info.type == ConnectivityManager.TYPE_WIFI -> "Wifi"
            else -> info.subtypeName
        }
    }
}
