/*
 * Turns an Activity into a list item that carries its formatted start time and a priority label
 * taken from the view model's field options.
 */
package com.jalvolor.activity.presentation.list

import activities.Activity

class ActivityItemMapper(
    private val viewModel: ActivityListViewModel2
) {
    suspend fun map(activity: Activity): ActivityItem {
        // The label is null when priority is null or no option id equals it as text; priority 2
        // matches option id "2".
        return ActivityItem(
            activity = activity,
            formattedStartDateTime = viewModel.activityFormatter.formatStartDateTime(activity),
            priorityLabel = activity.priority?.toInt()?.let { priority ->
                viewModel.fields.options?.firstOrNull { option -> option.id == priority.toString() }?.label
            }
        )
    }
}
