// ContinuationImpl is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jalvolor.repositories

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Suspension frame for DealRepository.resolveDeal that holds the resumed result and label.
 */
internal class DealRepositoryContinuation(
    private val repository: DealRepository,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // ORing with Int.MIN_VALUE sets only the sign bit, so label 1 becomes -2147483647.
        this.label = this.label or Int.MIN_VALUE
        // Re-enters resolveDeal with a null argument and this frame.
        return repository.resolveDeal(null, this)
    }
}
