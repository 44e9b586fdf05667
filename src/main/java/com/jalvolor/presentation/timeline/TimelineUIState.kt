/*
 * Holds the timeline screen's filter and its flags; archived defaults to false.
 */
package com.jalvolor.presentation.timeline

import timeline.TimelineFilter

data class TimelineUIState(
  val filter: TimelineFilter,
  val isFilterOpen: Boolean,
  val isLeadTimeline: Boolean,
  val isArchived: Boolean = false,
)
