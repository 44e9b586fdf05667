package com.jalvolor.util

import com.jalvolor.common.util.ConnectivityChecker

/**
 * Whether the lists show their offline marker: while the device has no connection.
 */
class OfflineUiUtil(private val connectivityChecker: ConnectivityChecker) {

    fun shouldShowOfflineUi(): Boolean = connectivityChecker.isOffline()
}
