/*
 * Broadcast receiver that tracks whether the active network offers internet capability and pushes
 * the result to registered listeners. Each broadcast updates a shared connected flag, then
 * notifies every listener. A listener added later is told the last known state at once.
 */
package com.jalvolor.base.presentation.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

class NetworkStateReceiver : BroadcastReceiver() {
    /**
     * Null means unknown, and listeners are not called while it stays null.
     */
    private var connected: Boolean? = null
    private var listeners: MutableList<NetworkStateListener>
    private fun notifyListener(networkStateReceiverListener: NetworkStateListener?) {
        if (connected == null || networkStateReceiverListener == null) return
        if (connected == true) networkStateReceiverListener.onNetworkConnected() else networkStateReceiverListener.onNetworkDisconnected()
    }

    private fun notifyAllListeners() {
        for (listener in listeners) {
            notifyListener(listener)
        }
    }

    fun addListener(networkStateReceiverListener: NetworkStateListener) {
        listeners.add(networkStateReceiverListener)
        notifyListener(networkStateReceiverListener)
    }

    fun removeListener(networkStateReceiverListener: NetworkStateListener) {
        listeners.remove(networkStateReceiverListener)
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // Broadcasts without extras are ignored, leaving the state unchanged.
        if (intent == null || intent.extras == null) return
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
        // Internet capability on the active network sets true. Otherwise the flag turns false only
        // when the broadcast reports no connectivity. Any other case keeps the previous value but
        // still notifies all listeners.
        if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            connected = true
        } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            connected = false
        }
        notifyAllListeners()
    }

    interface NetworkStateListener {
        fun onNetworkConnected()
        fun onNetworkDisconnected()
    }

    /**
     * Assigns the list the declaration leaves uninitialized.
     */
    init {
        listeners = ArrayList()
        connected = null
    }
}
