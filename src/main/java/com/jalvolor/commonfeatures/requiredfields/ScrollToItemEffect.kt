/*
 * Jumps a lazy list straight to a fixed index. scrollToItem suspends, so the call must run inside
 * a coroutine.
 */
package com.jalvolor.commonfeatures.requiredfields

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

internal class ScrollToItemEffect(
    private val listState: LazyListState,
    private val index: Int,
) {

    suspend fun CoroutineScope.scrollToIndex() {
        listState.scrollToItem(index)
    }
}
