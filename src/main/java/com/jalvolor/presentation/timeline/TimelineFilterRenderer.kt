/*
 * Renders one lazy-list item showing the current filter in two title rows, with an add entry
 * between them and a reset control after them. Every control forwards its click to the view model
 * as a timeline event.
 */
package com.jalvolor.presentation.timeline

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import timeline.TimelineFilter

private class TimelineFilterRenderer(
  private val filter: TimelineFilter,
  private val viewModel: TimelineViewModel2,
  private val timelineState: State<TimelineUIState>,
) : @Composable LazyItemScope.() -> Unit {
  @Composable
  override fun invoke(item: LazyItemScope) {
    // The add entry is shown only while the timeline is not archived, and reading the state here
    // makes the item recompose when that flag changes.
    val showAdd = !timelineState.value.isArchived
    Column {
      TimelineItemTitle(preFilter = true, selectedFilter = filter) {
        viewModel.onEvent(TimelineEvent.FilterClick)
      }
      TimelineItemAdd(showAdd) { viewModel.onEvent(TimelineEvent.AddActivity) }
      TimelineItemTitle(preFilter = false, selectedFilter = filter) {
        viewModel.onEvent(TimelineEvent.FilterClick)
      }
      // Reset sends FilterSelected with TimelineFilter.ALL directly, unlike the title rows, which
      // send FilterClick.
      TimelineItemResetFilter { viewModel.onEvent(TimelineEvent.FilterSelected(TimelineFilter.ALL)) }
    }
  }
}
