/*
 * A suspend block that makes a call on the sheet state, then reports a filter dismissal to the
 * event handler.
 */
package com.jalvolor.presentation.timeline

import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

private class SheetHideEventLambda(
  private val sheetState: SheetState,
  private val onEvent: (TimelineEvent) -> Unit,
) : suspend CoroutineScope.() -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    sheetState.j()
    onEvent(TimelineEvent.FilterDismiss)
  }
}
