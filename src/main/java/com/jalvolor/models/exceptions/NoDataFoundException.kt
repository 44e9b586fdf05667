package com.jalvolor.models.exceptions

/**
 * Thrown when there is no data found
 */
object NoDataFoundException : Exception()
