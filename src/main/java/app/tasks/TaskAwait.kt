/*
 * Suspends a coroutine until a Play services Task finishes, then returns its result or throws its
 * exception. Both public overloads share one implementation. Only the overload that takes a token
 * source also cancels that source when the waiting coroutine is cancelled.
 */
package app.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun <T> Task<T>.await(cancellationTokenSource: CancellationTokenSource): T {
  return awaitImpl(cancellationTokenSource)
}

suspend fun <T> Task<T>.await(): T {
  return awaitImpl(cancellationTokenSource = null)
}

private suspend fun <T> Task<T>.awaitImpl(cancellationTokenSource: CancellationTokenSource?): T {
  // fast path
  if (isComplete) {
    val e = exception
    return if (e == null) {
      // A finished task can have no exception and still be cancelled, so this is checked before
      // reading result.
      if (isCanceled) {
        throw CancellationException("Task $this was cancelled normally.")
      } else {
        result
      }
    } else {
      throw e
    }
  }

  return suspendCancellableCoroutine { cont ->
    addOnCompleteListener(MainThreadExecutor) {
      val e = it.exception
      if (e == null) {
        // A cancelled task cancels the coroutine instead of resuming it with a result.
        if (it.isCanceled) cont.cancel() else cont.resume(it.result)
      } else {
        cont.resumeWithException(e)
      }
    }

    cancellationTokenSource?.let { cts ->
      cont.invokeOnCancellation { cts.cancel() }
    }
  }
}
