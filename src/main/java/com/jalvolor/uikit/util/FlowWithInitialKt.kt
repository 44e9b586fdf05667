package com.jalvolor.uikit.util

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Creates instance of [FlowWithInitial] that's pre-initialized with [initial] value
 */
fun <T> flowWithInitial(initial: T): FlowWithInitial<T> {
    // The backing flow emits the initial value once and then completes.
    return FlowWithInitial(initial, flow { emit(initial) })
}

/**
 * Creates instance of [FlowWithInitial] that points to [this] instance of `Flow<Type>` and
 * pre-initialize it with specified [initial] value
 */
fun <Type, FLOW : Flow<Type>> FLOW.toFlowWithInitial(initial: Type): FlowWithInitial<Type> {
    // The initial value is shown only until this flow's first emission; the flow itself is not
    // changed.
    return FlowWithInitial(initial, this)
}

/**
 * Creates instance of [FlowWithInitial] that points to [this] instance of `Flow<Type>`
 * with `null` as initial value
 */
fun <Type, FLOW : Flow<Type>> FLOW.toFlowWithoutInitial(): FlowWithInitial<Type?> {
    // Collected state is null until the flow first emits.
    return FlowWithInitial(null, this)
}
