/*
 * A single shared, message-less exception; every use refers to the same instance.
 */
package com.jalvolor.common.util

object OfflineException : Exception()
