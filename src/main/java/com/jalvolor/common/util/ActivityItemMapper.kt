/*
 * Builds an ActivityUiModel from an activity, deriving its relative date, today and overdue flags,
 * icon and, for activities that are not all-day, short start and end times, all from one start
 * instant in milliseconds.
 */
package com.jalvolor.common.util

import app.activity5.Activity2
import app.activity5.toTotalSeconds
import app.relativedate.DateFormatter2
import com.jalvolor.models.ActivityUiModel
import java.util.Calendar
import java.util.Date

fun toActivityItem(
    activity: Activity2,
    dateFormatter: DateFormatter2,
    typeIconResolver: IconResolver,
): ActivityUiModel {
    val model = ActivityUiModel(activity)

    // The start is stored in seconds: a missing value becomes 0, the epoch, and 90 seconds becomes
    // 90000 ms.
    val startTimeMillis = (model.activity.activityStartInSeconds ?: 0L) * 1000L
    model.date = dateFormatter.formatRelativeDate(Date(startTimeMillis))

    val calendar = Calendar.getInstance()
    calendar.timeInMillis = startTimeMillis
    val now = Calendar.getInstance()
    // Compares year and day-of-year in the device's default time zone, so this is a calendar-day
    // match, not a 24-hour window.
    model.isToday = calendar[Calendar.YEAR] == now[Calendar.YEAR] &&
        calendar[Calendar.DAY_OF_YEAR] == now[Calendar.DAY_OF_YEAR]

    // An activity is overdue as soon as its start has passed, even if it is today.
    model.isOverdue = System.currentTimeMillis() > startTimeMillis
    model.icon = typeIconResolver.getImageResourceId(activity.type?.iconKey, activity.type?.keyString)

    if (!model.activity.isAllDay) {
        model.startTime = dateFormatter.formatShortTime(Date(startTimeMillis))

        if (model.duration != null) {
            val durationTimeMillis = (model.activity.duration?.toTotalSeconds() ?: 0L) * 1000L
            model.endTime = dateFormatter.formatShortTime(Date(startTimeMillis + durationTimeMillis))
        }
    }

    return model
}
