package com.jalvolor.common.database

/**
 * Runs a suspending block as one database transaction and returns its result.
 */
interface TransactionRunner {
    suspend fun <R> runInTransaction(block: suspend () -> R): R
}
