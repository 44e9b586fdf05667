package com.jalvolor.common.database

/**
 * The same runner under the name many of its callers use.
 */
typealias JalvolorTransactionManager = TransactionRunner

/**
 * Runs a suspending block as one database transaction and returns its result.
 */
interface TransactionRunner {
    suspend fun <R> runInTransaction(block: suspend () -> R): R
}
