/*
 * Reports whether the active network uses Wi-Fi, cellular, Ethernet or VPN transport.
 * getConnectivity keeps an unknown state as null, while isConnected and isOffline treat it as not
 * connected.
 */
package com.jalvolor.common.util

import android.content.Context
import android.content.Context.CONNECTIVITY_SERVICE
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_ETHERNET
import android.net.NetworkCapabilities.TRANSPORT_VPN
import android.net.NetworkCapabilities.TRANSPORT_WIFI

class ConnectivityChecker(private val context: Context) {

    fun isConnected(): Boolean = getConnectivity() ?: false

    fun getConnectivity(): Boolean? {
        val manager = context.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // Returns null when there is no active network or its capabilities are unavailable; a
        // network with none of the four transports yields false.
        val activeNetwork = manager.activeNetwork ?: return null
        val networkCapabilities = manager.getNetworkCapabilities(activeNetwork) ?: return null

        return when {
            networkCapabilities.hasTransport(TRANSPORT_WIFI) -> true
            networkCapabilities.hasTransport(TRANSPORT_CELLULAR) -> true
            networkCapabilities.hasTransport(TRANSPORT_ETHERNET) -> true
            networkCapabilities.hasTransport(TRANSPORT_VPN) -> true
            else -> false
        }
    }

    fun isOffline() = !isConnected()
}
