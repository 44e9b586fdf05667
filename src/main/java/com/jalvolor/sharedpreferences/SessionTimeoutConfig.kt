/*
 * Fixes the session timeout at five minutes, which is 300000 ms.
 */
package com.jalvolor.sharedpreferences

import java.util.concurrent.TimeUnit

private val sessionTimeoutMillis: Long = TimeUnit.MINUTES.toMillis(5)

fun getSessionTimeoutMillis(): Long = sessionTimeoutMillis
