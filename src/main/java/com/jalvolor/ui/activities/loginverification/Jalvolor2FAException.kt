/*
 * Exception type carrying a message and optional cause for two-factor errors.
 */
package com.jalvolor.ui.activities.loginverification

class Jalvolor2FAException(message: String, cause: Throwable? = null) : Exception(message, cause)
