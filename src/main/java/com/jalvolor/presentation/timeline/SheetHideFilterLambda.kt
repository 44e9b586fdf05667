/*
 * A suspend block that makes a call on the sheet state, then reports the captured filter as the
 * selected one to the event handler.
 */
package com.jalvolor.presentation.timeline

import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope
import timeline.TimelineFilter

private class SheetHideFilterLambda(
  private val sheetState: SheetState,
  private val onEvent: (TimelineEvent) -> Unit,
  private val filter: TimelineFilter,
) : suspend CoroutineScope.() -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    sheetState.j()
    onEvent(TimelineEvent.FilterSelected(filter))
  }
}
