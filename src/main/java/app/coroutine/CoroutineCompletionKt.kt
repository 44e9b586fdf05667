@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import coroutinesupport.resumeCancellable
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.DispatchException

// Reports the failure through the completion and rethrows it
private fun resumeWithException(completion: Continuation<*>, e: Throwable) {
    // A DispatchException only wraps the real failure, so its cause is what gets reported and
    // rethrown.
    val exception = if (e is DispatchException) e.cause else e
    completion.resumeWith(Result.failure(exception))
    throw exception
}

/**
 * Resumes this already-created coroutine through its interceptor. Any failure while starting is
 * reported to fatalCompletion and then rethrown to the caller.
 */
public fun Continuation<Unit>.startCoroutineCatching(fatalCompletion: Continuation<*>) {
    try {
        intercepted().resumeCancellable(Result.success(Unit))
    } catch (e: Throwable) {
        resumeWithException(fatalCompletion, e)
    }
}

/**
 * Creates the coroutine with [receiver] and resumes it through its interceptor.
 * Exceptions thrown while starting it are reported through [completion] and rethrown.
 */
public fun <R, T> (suspend (R) -> T).startCoroutineWithReceiverCatching(
    receiver: R,
    completion: Continuation<T>,
) {
    try {
        createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellable(Result.success(Unit))
    } catch (e: Throwable) {
        resumeWithException(completion, e)
    }
}
