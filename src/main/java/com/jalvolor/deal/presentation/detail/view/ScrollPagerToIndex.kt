/*
 * Suspending callback that animates a pager to the page index fixed at construction. It suspends
 * until the scroll animation ends or is cancelled.
 */
package com.jalvolor.deal.presentation.detail.view

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

internal class ScrollPagerToIndex(
    private val pagerState: PagerState,
    private val index: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        pagerState.animateScrollToPage(index)
    }
}
