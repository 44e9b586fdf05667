/*
 * Stores and reads a per-person flag for ignoring call logs, kept as rows in an ignored-call-log
 * table. Writes run on the IO dispatcher inside a transaction, while reads query on IO and then
 * report to a callback on the main dispatcher.
 */
package com.jalvolor.room.datasources

import app.activity4.IgnoreCallLog
import app.customfields2.IgnoredCallLogDao
import app.data.repository.CallLogRepository
import com.jalvolor.common.database.TransactionRunner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CallLogIgnoreRepository(private val dao: IgnoredCallLogDao, private val transactionManager: TransactionRunner) :
    CallLogRepository {

    override suspend fun setCallLogIgnored(personJalvolorId: Long?, ignore: Boolean) {
        withContext(Dispatchers.IO) {
            // A null id makes the call a no-op: nothing is written and no transaction starts.
            if (personJalvolorId == null) {
                return@withContext
            }
            transactionManager.runInTransaction {
                // Ignoring inserts a row built with a null first argument, while unignoring
                // deletes by person id.
                if (ignore) {
                    val ignoreCallLog = IgnoreCallLog(null, personJalvolorId)
                    dao.insertIgnoredCallLog(ignoreCallLog)
                } else {
                    dao.deleteIgnoredCallLog(personJalvolorId)
                }
            }
        }
    }

    /**
     * Checks whether call logs of the person are ignored and reports the result to the callback on the main thread.
     */
    override suspend fun syncCallLogs(
        personJalvolorId: Long,
        callLogCallback: CallLogRepository.CallLogCallback
    ) {
        val isPersonIgnored = withContext(Dispatchers.IO) {
            dao.findIgnoredCallLog(personJalvolorId) != null
        }
        withContext(Dispatchers.Main) {
            callLogCallback.onIgnoreChanged(isPersonIgnored)
        }
    }
}
