/*
 * Turns a page index into an animated pager scroll. animateScrollToPage suspends and this callback
 * does not, so each call launches its own coroutine on the given scope.
 */
package com.jalvolor.person.presentation.details

import androidx.compose.foundation.pager.PagerState
import com.jalvolor.common.util.launchWithDefaultHandler
import kotlinx.coroutines.CoroutineScope

/**
 * Page-change callback for the pager.
 */
private class PagerPageChangeHandler(
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
) : (Int) -> Unit {
    override fun invoke(page: Int) {
        scope.launchWithDefaultHandler {
            pagerState.animateScrollToPage(page)
        }
    }
}
