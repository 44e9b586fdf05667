/*
 * A suspend block that, when launched in a coroutine scope, makes a single call on the captured
 * paging items.
 */
package com.jalvolor.presentation.timeline

import androidx.paging.compose.LazyPagingItems
import kotlinx.coroutines.CoroutineScope
import timeline.TimelineItem

private class TimelineRefreshLambda(private val timeline: LazyPagingItems<TimelineItem>) :
  suspend CoroutineScope.() -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    timeline.k()
  }
}
