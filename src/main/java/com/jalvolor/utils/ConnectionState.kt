package com.jalvolor.utils

/**
 * Which usage capping applies to the company: isOnline for the combined deal and lead limits,
 * isMetered for the deal-only limit.
 */
interface ConnectionState {
    val isOnline: Boolean

    val isMetered: Boolean
}
