/*
 * Tracks whether the device has an internet network over Wi-Fi or cellular and publishes the
 * result as a ConnectionState flow. A network callback registered in init passes each available or
 * lost event to setOnline, which writes it to private shared preferences. updateState then
 * rebuilds the flow value from those preferences, so they are the single shared state.
 * startPolling re-reads them every second until stopPolling cancels the job.
 */
package com.jalvolor.base.business.offline

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import com.jalvolor.common.util.launchWithHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow

class ConnectionManager(private val context: Context) {

    /**
     * Stores the given connection state and refreshes [connectionState].
     */
    suspend fun setOnline(isOnline: Boolean) {
        // A missing key counts as online, so the first call with false is treated as a transition.
        val wasOnline = prefs.getBoolean(KEY_LAST_CONNECTION_STATE, true)

        prefs.edit {
            putBoolean(KEY_LAST_CONNECTION_STATE, isOnline)

            // The timestamp is written only when the state actually changes, so repeated events
            // for the same state keep the original change time.
            if (wasOnline != isOnline) {
                putLong(KEY_LAST_TIME_ONLINE, System.currentTimeMillis())
            }
        }
        updateState()
    }

    /**
     * This must be declared before _connectionState, because that initializer reads it during
     * construction.
     */
    private var prefs: SharedPreferences =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * The flow starts online with the stored time, and init replaces that value right away through
     * updateState.
     */
    private val _connectionState = MutableStateFlow<ConnectionState>(
        OnlineState(prefs.getLong(KEY_LAST_TIME_ONLINE, 0L))
    )
    val connectionState: MutableStateFlow<ConnectionState>
        get() = _connectionState

    private var pollingJob: Job? = null

    companion object {
        private const val PREF_NAME = "JALVOLOR_CONNECTION_MANAGER_PREFERENCES"
        private const val KEY_LAST_TIME_ONLINE = "last_time_online"
        private const val KEY_LAST_CONNECTION_STATE = "last_connection_state"
        private const val POLLING_INTERVAL_MS = 1000L
    }

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            // Each event gets a new unconfined scope, so setOnline starts at once on the
            // callback's thread.
            CoroutineScope(Dispatchers.Unconfined).launchWithHandler {
                setOnline(true)
            }
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            CoroutineScope(Dispatchers.Unconfined).launchWithHandler {
                setOnline(false)
            }
        }
    }

    init {
        updateState()

        // Asks for a network with internet capability over Wi-Fi or cellular; the callbacks fire
        // as such a network appears or is lost.
        val networkRequest = NetworkRequest.Builder().addCapability(
            NetworkCapabilities.NET_CAPABILITY_INTERNET
        ).addTransportType(
            NetworkCapabilities.TRANSPORT_WIFI
        ).addTransportType(
            NetworkCapabilities.TRANSPORT_CELLULAR
        ).build()

        val connectivityManager = ContextCompat.getSystemService(
            context,
            ConnectivityManager::class.java
        ) as ConnectivityManager

        connectivityManager.requestNetwork(
            networkRequest,
            networkCallback
        )
    }

    private fun updateState() {
        // The defaults differ: with no stored time, online reports 0, while offline reports the
        // current time.
        val newState = if (
            prefs.getBoolean(KEY_LAST_CONNECTION_STATE, true)
        ) {
            OnlineState(
                prefs.getLong(KEY_LAST_TIME_ONLINE, 0L)
            )
        } else {
            OfflineState(
                prefs.getLong(KEY_LAST_TIME_ONLINE, System.currentTimeMillis())
            )
        }

        _connectionState.value = newState
    }

    /**
     * Starts polling to refresh the connection state.
     *
     * This method starts a background job that refreshes the connection state every second.
     * It ensures that any running polling job is stopped before starting a new one.
     */
    fun startPolling() {
        stopPolling()

        pollingJob = CoroutineScope(Dispatchers.IO).launchWithHandler {
            // Loops until the job is cancelled; delay is the point where cancellation is checked,
            // once each second.
            while (true) {
                delay(POLLING_INTERVAL_MS)

                updateState()
            }
        }
    }

    /**
     * Stops the polling job if it is currently active.
     *
     * This method cancels the [pollingJob] and sets it to null. It ensures that
     * any ongoing polling operations are halted.
     */
    fun stopPolling() {
        pollingJob?.cancel()
        pollingJob = null
    }
}
