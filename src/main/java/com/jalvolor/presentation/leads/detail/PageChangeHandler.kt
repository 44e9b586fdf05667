/*
 * Moves the pager to a chosen page with an animation, using the given coroutine scope.
 */
package com.jalvolor.presentation.leads.detail

import androidx.compose.foundation.pager.PagerState
import com.jalvolor.common.util.launchWithDefaultHandler
import kotlinx.coroutines.CoroutineScope

class PageChangeHandler(
    private val scope: CoroutineScope,
    private val pagerState: PagerState
) {

    fun onPageSelected(it: Int) {
        // Each call launches its own coroutine in the scope, because the scroll animation
        // suspends.
        scope.launchWithDefaultHandler {
            pagerState.animateScrollToPage(it)
        }
    }
}
