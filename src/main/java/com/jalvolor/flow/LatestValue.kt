package com.jalvolor.flow

import kotlinx.coroutines.flow.SharedFlow

/** The last value the shared flow replays, or null before it has emitted. */
fun <T> SharedFlow<T>.latestValue(): T? = replayCache.lastOrNull()
