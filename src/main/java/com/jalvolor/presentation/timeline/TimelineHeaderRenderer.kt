/*
 * Renders the timeline header as a lazy-list item, passing the view model and the negated archived
 * flag from the UI state, which is read again on each recomposition.
 */
package com.jalvolor.presentation.timeline

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

private class TimelineHeaderRenderer(
  private val viewModel: TimelineViewModel2,
  private val timelineState: State<TimelineUIState>,
) : @Composable LazyItemScope.() -> Unit {
  @Composable
  override fun invoke(item: LazyItemScope) {
    TimelineHeader(viewModel, !timelineState.value.isArchived, Modifier)
  }
}
