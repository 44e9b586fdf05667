/*
 * Implements TransactionRunner with Room's withTransaction, so the suspend block runs inside one
 * transaction of the given database.
 */
package com.jalvolor.common.database

import androidx.room.RoomDatabase
import androidx.room.withTransaction

class RoomTransactionRunner(private val roomDatabase: RoomDatabase) : TransactionRunner {

    private var inTransaction: Boolean = false

    override suspend fun <R> runInTransaction(block: suspend () -> R): R {
        return roomDatabase.withTransaction {
            block()
        }
    }
}
