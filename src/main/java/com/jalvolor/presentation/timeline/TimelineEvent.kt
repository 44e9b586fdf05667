/*
 * Defines the user actions the timeline screen passes to a view model's onEvent, including filter
 * sheet opening, selection and dismissal.
 */
package com.jalvolor.presentation.timeline

import timeline.TimelineFilter

sealed class TimelineEvent {
    data object AddActivity : TimelineEvent()
    data object FilterClick : TimelineEvent()
    data class FilterSelected(val filter: TimelineFilter) : TimelineEvent()
    data object FilterDismiss : TimelineEvent()
}
