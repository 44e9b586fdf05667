package com.jalvolor.uikit.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import kotlinx.coroutines.flow.Flow

/**
 * Value representing [Flow] value that has specific [initial] [T] pre-defined for [flow].
 * When [flow] is collected as state the value [T] is available even if not pushed into flow yet.
 */
class FlowWithInitial<T> internal constructor(private val initial: T, private val flow: Flow<T>) :
    Flow<T> by flow {
    /**
     * Returns nullable state even for non-null T. Callers get the initial value before the flow
     * emits.
     */
    @Composable
    fun collectAsState(): State<T?> {
        return flow.collectAsState(initial)
    }
}
