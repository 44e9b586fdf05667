/*
 * Launch helpers that add a CoroutineExceptionHandler to a coroutine's context, optionally
 * together with a dispatcher or other context. By default the handler passes uncaught exceptions
 * to CrashReporter.logError. Most names are thin wrappers that lead to launchOnDispatcher,
 * launchInContext, launchWithHandler or a direct launch, each adding the handler last. Versions
 * that take the scope as their first argument call the extension forms.
 */
package com.jalvolor.common.util

import analytics3.CrashReporter
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * As kotlinx.coroutines defines it, the handler only receives exceptions when the launched
 * coroutine is a root coroutine; inside a child coroutine, failures go to the parent job instead.
 */
fun CoroutineScope.launchOnDispatcher(
    coroutineDispatcher: CoroutineDispatcher,
    exceptionHandler: CoroutineExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                CrashReporter.logError(exception)
            }
        },
    block: suspend CoroutineScope.() -> Unit,
) = launch(coroutineDispatcher + exceptionHandler) {
    block()
}

/** [launchOnDispatcher] called with the scope as its first argument. */
@JvmName("launchOnDispatcherIn")
fun launchOnDispatcher(
    scope: CoroutineScope,
    coroutineDispatcher: CoroutineDispatcher,
    exceptionHandler: CoroutineExceptionHandler,
    block: suspend CoroutineScope.() -> Unit,
): Job = scope.launchOnDispatcher(coroutineDispatcher, exceptionHandler, block)

/**
 * The context comes first and the handler is added last, so a handler already in context is
 * replaced by this one. With the defaults, the coroutine runs on the scope's dispatcher.
 */
fun CoroutineScope.launchInContext(
    exceptionHandler: CoroutineExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                CrashReporter.logError(exception)
            }
        },
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit,
) = launch(context + exceptionHandler) {
    block()
}

/**
 * Only the handler is added; the dispatcher and other elements come from the scope.
 */
fun CoroutineScope.launchWithHandler(
    exceptionHandler: CoroutineExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                CrashReporter.logError(exception)
            }
        },
    block: suspend CoroutineScope.() -> Unit,
) = launch(exceptionHandler) {
    block()
}

/** [launchWithHandler] under the name its callers use, with an optional context (e.g. a dispatcher). */
fun CoroutineScope.launchWithDefaultHandler(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit,
): Job = launchInContext(context = context, block = block)

/**
 * JvmName stops this top-level function from clashing on the JVM with the extension of the same
 * name, whose receiver also compiles to a first CoroutineScope parameter.
 */
@JvmName("launchWithDefaultHandlerIn")
fun launchWithDefaultHandler(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job =
    scope.launchWithDefaultHandler(block = block)

/** [launchOnDispatcher] under the name its callers use. */
fun CoroutineScope.launchOnDispatcherWithDefaultHandler(
    dispatcher: CoroutineContext,
    block: suspend CoroutineScope.() -> Unit,
): Job = launchInContext(context = dispatcher, block = block)

/**
 * Forwards to the extension, which reaches launchInContext and so uses the default logging
 * handler.
 */
@JvmName("launchOnDispatcherWithDefaultHandlerIn")
fun launchOnDispatcherWithDefaultHandler(
    scope: CoroutineScope,
    dispatcher: CoroutineContext,
    block: suspend CoroutineScope.() -> Unit,
): Job = scope.launchOnDispatcherWithDefaultHandler(dispatcher, block)

/** [launchOnDispatcherWithDefaultHandler] with the dispatcher passed as context, as the project screens call it. */
@JvmName("launchOnDispatcherWithDefaultHandlerInContext")
fun launchOnDispatcherWithDefaultHandler(
    scope: CoroutineScope,
    context: CoroutineDispatcher,
    block: suspend CoroutineScope.() -> Unit,
): Job = scope.launchOnDispatcherWithDefaultHandler(context, block)

/**
 * launchSafe and launchSafely behave the same: both resolve to the context-taking
 * launchWithDefaultHandler and therefore use the logging handler.
 */
fun CoroutineScope.launchSafe(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit,
): Job = launchWithDefaultHandler(context, block)

fun CoroutineScope.launchSafely(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit,
): Job = launchWithDefaultHandler(context, block)

/** [launchWithHandler] in the given context (e.g. a dispatcher) with the caller's handler. */
fun CoroutineScope.launchWithHandler(
    context: CoroutineContext,
    exceptionHandler: CoroutineExceptionHandler,
    block: suspend CoroutineScope.() -> Unit,
): Job = launch(context + exceptionHandler, block = block)

/** [launchOnDispatcherWithDefaultHandler] under the name its callers use. */
fun CoroutineScope.launchOn(
    context: CoroutineContext,
    block: suspend CoroutineScope.() -> Unit,
): Job = launchInContext(context = context, block = block)

/**
 * Adds no extra context, so the coroutine keeps the scope's dispatcher and uses only the given or
 * logging handler.
 */
@JvmName("launchWithHandlerIn")
fun launchWithHandler(
    scope: CoroutineScope,
    exceptionHandler: CoroutineExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                CrashReporter.logError(exception)
            }
        },
    block: suspend CoroutineScope.() -> Unit,
): Job = scope.launchWithHandler(exceptionHandler, block)

/**
 * Leaves the handler to the extension's default, so failures are logged through CrashReporter.
 */
@JvmName("launchOnDispatcherLoggedIn")
fun launchOnDispatcher(
    scope: CoroutineScope,
    coroutineDispatcher: CoroutineDispatcher,
    block: suspend CoroutineScope.() -> Unit,
): Job = scope.launchOnDispatcher(coroutineDispatcher, block = block)
