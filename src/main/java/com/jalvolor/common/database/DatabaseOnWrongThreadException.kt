package com.jalvolor.common.database

/**
 * Exception thrown when the database is used on the wrong thread
 */
class DatabaseOnWrongThreadException : Exception() {
    private var threadName: String? = null
}
