package com.jalvolor.utils

/**
 * isMetered reports whether the current connection is metered, separately from isOnline.
 */
interface ConnectionState {
    val isOnline: Boolean
    val isMetered: Boolean
}
