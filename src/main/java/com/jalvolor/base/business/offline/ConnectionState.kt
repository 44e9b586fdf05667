/*
 * Sealed base of the connection states, each holding a last-connection timestamp.
 */
package com.jalvolor.base.business.offline

sealed class ConnectionState(val lastConnectionTime: Long)
