/*
 * Renders one paged timeline row for each lazy-list index. It takes the item for that index from
 * the paging items, then passes it to TimelineRow inside a box, together with the view model,
 * navigator, current UI state, activity-result launcher, shared file state and filter.
 */
package com.jalvolor.presentation.timeline

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.paging.compose.LazyPagingItems
import activityresult.a_2
import app.files.LinkedFile
import app.navigation.AppNavigator
import timeline.TimelineFilter
import timeline.TimelineItem

private class TimelineItemRenderer(
  private val timeline: LazyPagingItems<TimelineItem>,
  private val viewModel: TimelineViewModel2,
  private val navigator: AppNavigator,
  private val timelineState: State<TimelineUIState>,
  private val launcher: ManagedActivityResultLauncher<Intent, a_2>,
  private val fileState: MutableState<LinkedFile?>,
  private val filter: TimelineFilter,
) : @Composable LazyItemScope.(Int) -> Unit {
  @Composable
  override fun invoke(items: LazyItemScope, index: Int) {
    val timelineItem = timeline.f(index)
    Box {
      TimelineRow(
        timelineItem,
        viewModel,
        navigator,
        timelineState.value,
        launcher,
        fileState,
        filter,
      ) {
        // The row's trailing lambda sends FilterClick, the same event the filter title rows send.
        viewModel.onEvent(TimelineEvent.FilterClick)
      }
    }
  }
}
