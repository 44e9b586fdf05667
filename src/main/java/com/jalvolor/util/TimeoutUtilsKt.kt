/*
 * Runs a block while a watchdog coroutine on Dispatchers.Default reports to CrashReporter each
 * time another timeout interval passes. The runWithTimeoutLog variants label reports with the top
 * stack frame of a given Throwable and delegate to the blocking or suspending runner. Each runner
 * starts the watchdog before invoking the block and cancels it in finally, so the block's result
 * or exception passes through unchanged.
 */
package com.jalvolor.util

import analytics3.CrashReporter
import com.jalvolor.common.util.launchWithDefaultHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay

@JvmOverloads
fun <T> runWithTimeoutLog(
    cause: Throwable, timeout: Long = 500, timeoutCount: Int = 10, function: () -> T
): T {
    // An empty stack trace would make this index throw; a Throwable created at the call site gives
    // that caller's frame.
    val element = cause.stackTrace[0]
    return runBlockingWithTimeoutLog(
        timeout,
        timeoutCount,
        { logTimeout(element, cause, it) },
        function
    )
}

private fun logTimeout(
    element: StackTraceElement,
    e: Throwable,
    l: Long
) {
    // -1 is sent only after the final interval; any other value is elapsed milliseconds.
    if (l != -1L) {
        CrashReporter.report(MethodExecuteTimeout("${element} take ${l} ms to execute", e))
    } else {
        CrashReporter.report(
            MethodNeverFinished(
                "${element} took to long to execute and probably deadlocked",
                e
            )
        )
    }
}

@JvmOverloads
suspend fun <T> runWithTimeoutLogSuspend(
    cause: Throwable, timeout: Long = 500, timeoutCount: Int = 10, function: suspend () -> T
): T {
    val element = cause.stackTrace[0]
    return runSuspendWithTimeoutLog(
        timeout,
        timeoutCount,
        { logTimeoutSuspend(element, cause, it) },
        function
    )
}

private fun logTimeoutSuspend(
    element: StackTraceElement,
    e: Throwable,
    l: Long
) {
    if (l != -1L) {
        CrashReporter.report(MethodExecuteTimeout("${element} take ${l} ms to execute", e))
    } else {
        CrashReporter.report(
            MethodNeverFinished(
                "${element} took to long to execute and probably deadlocked",
                e
            )
        )
    }
}

@JvmOverloads
fun <T> runBlockingWithTimeoutLog(
    timeout: Long, timeoutCount: Int, logFun: (Long) -> Unit, function: () -> T
): T {
    val timeoutJob = launchWithDefaultHandler(CoroutineScope(Dispatchers.Default)) {
        val startTime = System.currentTimeMillis()
        // With the defaults of 500 and 10, reports arrive at about 500, 1000, … 5000 ms, then one
        // -1 report, unless cancelled first.
        for (it in 0 until timeoutCount) {
            delay(timeout)
            logFun(System.currentTimeMillis() - startTime)
        }
        logFun(-1)
    }
    try {
        return function()
    } finally {
        // Cancelling once function ends, normally or not, stops any further reports.
        timeoutJob.cancel()
    }
}

@JvmOverloads
suspend fun <T> runSuspendWithTimeoutLog(
    timeout: Long, timeoutCount: Int, logFun: (Long) -> Unit, function: suspend () -> T
): T {
    // Same watchdog as the blocking runner, but here the block runs inside the caller's coroutine.
    val timeoutJob = launchWithDefaultHandler(CoroutineScope(Dispatchers.Default)) {
        val startTime = System.currentTimeMillis()
        for (it in 0 until timeoutCount) {
            delay(timeout)
            logFun(System.currentTimeMillis() - startTime)
        }
        logFun(-1)
    }
    try {
        return function()
    } finally {
        timeoutJob.cancel()
    }
}
