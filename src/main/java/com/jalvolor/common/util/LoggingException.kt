/*
 * Wraps a failed request's exception in a message naming that request.
 */
package com.jalvolor.common.util

class LoggingException(
    causedBy: Exception,
    private val requestName: String,
    override val message: String = "$requestName failed with wrong data"
) : Exception(causedBy)
