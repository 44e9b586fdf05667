/*
 * Connection state reported when the last stored network event was a loss.
 */
package com.jalvolor.base.business.offline

class OfflineState(lastConnectionTime: Long) : ConnectionState(lastConnectionTime)
