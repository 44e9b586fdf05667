/*
 * Starts suspend blocks on the caller's thread without going through a dispatcher, and turns their
 * immediate outcome into a completion. startCoroutineUndispatched reports an immediate result or
 * failure to the completion it is given. executeBlock uses the ValueOption receiver as the
 * completion and sets its final state through makeCompletingOnce. It then returns
 * COROUTINE_SUSPENDED or the unboxed value, or throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import coroutinesupport.ValueOption
import coroutinesupport.restoreThreadContext
import coroutinesupport.updateThreadContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.jvm.internal.probeCoroutineResumed
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.DispatchException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.unboxState

/**
 * The return type is Nothing, so this can stand as the value of executeBlock's catch branch after
 * it records the unwrapped cause as an exceptional completion.
 */
private fun ValueOption<*>.dispatchExceptionAndMakeCompleting(e: DispatchException): Nothing {
    makeCompleting(CompletedExceptionally(e.cause))
    throw e.cause
}

// True unless the cause is a timeout raised by this coroutine itself
private fun ValueOption<*>.isNotTimeoutOf(cause: Throwable): Boolean =
    cause !is TimeoutCancellationException || cause.coroutine !== this

@PublishedApi
internal fun <R, T> (suspend (R) -> T).startCoroutineUndispatched(
    receiver: R,
    completion: Continuation<T>,
) {
    // The completion returned by the probe is the one used from here on.
    val completion2 = probeCoroutineCreated(completion)
    val result = try {
        val context = completion2.context
        // The returned old value must go back to restoreThreadContext. The finally block restores
        // it even when the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            probeCoroutineResumed(completion2)
            startCoroutineUninterceptedOrReturn(receiver, completion2)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        val exception = if (e is DispatchException) e.cause else e
        completion2.resumeWith(Result.failure(exception))
        return
    }
    // A suspended block resumes the completion itself, so resuming it here as well would complete
    // it twice.
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        completion2.resumeWith(Result.success(result as T))
    }
}

/**
 * Same as executeNonRethrow except that any exceptional final state is always thrown.
 */
@PublishedApi
internal fun <T, R> ValueOption<T>.executeRethrow(
    receiver: R,
    block: suspend (R) -> T
): Any? = executeBlock(true, receiver, block)

@PublishedApi
internal fun <T, R> ValueOption<T>.executeNonRethrow(
    receiver: R,
    block: suspend (R) -> T
): Any? = executeBlock(false, receiver, block)

private fun <T, R> ValueOption<T>.executeBlock(
    alwaysRethrow: Boolean,
    receiver: R,
    block: suspend (R) -> T
): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: DispatchException) {
        dispatchExceptionAndMakeCompleting(e)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    // The block is still running, and the receiver will get its result when it resumes.
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    val state = makeCompletingOnce(result)
    // Children are still running, so the caller is told the call has suspended.
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    afterCompletionUndispatched()
    // When rethrowing is not forced, a timeout raised by this coroutine is not thrown as the
    // state's cause. An exception the block itself threw is thrown instead, and a normal block
    // result is returned as it is.
    return if (state is CompletedExceptionally) {
        when {
            alwaysRethrow || isNotTimeoutOf(state.cause) -> throw state.cause
            result is CompletedExceptionally -> throw result.cause
            else -> result
        }
    } else {
        state.unboxState()
    }
}
