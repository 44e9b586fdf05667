package com.jalvolor.presentation.leads.listcompose

import androidx.compose.foundation.lazy.LazyListState

/**
 * Scrolls the lazy list to top
 * @param listState the [LazyListState] of the lazy list
 */
internal suspend fun ScrollToFirstItemLambda(listState: LazyListState) {
    // Jumps straight to the first item, with no animation.
    listState.scrollToItem(index = 0)
}
