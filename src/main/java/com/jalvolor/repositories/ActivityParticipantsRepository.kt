/*
 * Reads and replaces the participant list of an activity held in a local datasource. Reads are
 * plain suspend calls. Updates start a coroutine in a fresh scope on Dispatchers.Default, passing
 * the exceptionHandler to launchWithHandler. That coroutine replaces the list inside one
 * transaction, and the handler sends thrown exceptions to CrashReporter instead of to the caller.
 */
package com.jalvolor.repositories

import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.common.util.launchWithHandler
import app.models.organization.Person
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import app.data.repository.ActivityParticipantRepository
import analytics3.CrashReporter
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class ActivityParticipantsRepository(
    private val localDatasource: ActivityParticipantRepository,
    private val transactionManager: TransactionRunner
) {

    suspend fun getParticipants(activityId: Long): List<Person> {
        return localDatasource.loadParticipants(activityId)
    }

    private suspend fun saveParticipants(activityId: Long, participants: List<Person>) {
        transactionManager.runInTransaction {
            localDatasource.replaceParticipants(activityId, participants)
        }
    }

    /**
     * Starts the save and gives the caller no result or error back.
     */
    fun updateParticipants(activityId: Long, participants: List<Person>) {
        CoroutineScope(Dispatchers.Default).launchWithHandler(exceptionHandler) {
            saveParticipants(activityId, participants)
        }
    }

    /**
     * Property initializers run at construction, so this is set before any updateParticipants call
     * even though it sits below it.
     */
    private val exceptionHandler = ExceptionHandler(CoroutineExceptionHandler)

    /**
     * Pass the CoroutineExceptionHandler key so the context finds this element as its exception
     * handler.
     */
    class ExceptionHandler(key: CoroutineContext.Key<*>): AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CrashReporter.logError(exception)
        }
    }
}
