package com.jalvolor.models.exceptions

/**
 * Thrown when there is no data found for page at offset=X
 */
class NoDataFoundAtOffsetPageException : Exception()
