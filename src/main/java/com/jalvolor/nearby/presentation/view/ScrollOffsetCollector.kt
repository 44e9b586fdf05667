package com.jalvolor.nearby.presentation.view

import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.abs

/**
 * A single shared object, so every use writes the same expandedIndex.
 */
internal object ScrollOffsetCollector : FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        onScrollDelta(value)
    }

    /**
     * The comparison is strict: a delta of exactly 0.04 keeps the card open.
     */
    private suspend fun onScrollDelta(delta: Float) {
        // Collapse the expanded card once the scroll delta exceeds a small threshold
        if (abs(delta) > 0.04) {
            expandedIndex.value = null
        }
    }
}
