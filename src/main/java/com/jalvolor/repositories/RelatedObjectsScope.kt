/*
 * Holds the organization, person and deal repositories, a transaction runner, and a coroutine
 * exception handler. The handler logs an uncaught exception's message and stack trace under the
 * "RelatedObjects" tag.
 */
package com.jalvolor.repositories

import android.util.Log
import com.jalvolor.common.database.TransactionRunner
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class RelatedObjectsScope(
    private val organizationRepository: OrganizationRepository,
    private val personRepository: PersonRepository,
    private val dealRepository: DealRepository,
    private val transactionManager: TransactionRunner
) {

    /**
     * Extending AbstractCoroutineContextElement with the handler key lets this object be added to
     * a coroutine context.
     */
    private val exceptionHandler = object : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler.Key) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.e("RelatedObjects", exception.message, exception)
        }
    }

}
