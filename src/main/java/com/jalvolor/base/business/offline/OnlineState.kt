/*
 * Connection state for an available network, and the default when none is stored.
 */
package com.jalvolor.base.business.offline

class OnlineState(lastConnectionTime: Long) : ConnectionState(lastConnectionTime)
