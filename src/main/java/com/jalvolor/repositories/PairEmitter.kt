/*
 * Emits one pair of two nulls to the given collector on each call.
 */
package com.jalvolor.repositories

import kotlinx.coroutines.flow.FlowCollector

object PairEmitter {
    suspend fun emitTo(collector: FlowCollector<Pair<Long?, Long?>>) {
        collector.emit(null to null)
    }
}
