/*
 * Builds the activity-list widget section from the repository's activity-list flow and fills in
 * each item's display fields as every list passes through onEach. For each item it compares a
 * year*1000+day-of-year key for today with one for the item's start, then sets date, isToday,
 * isOverdue and, for timed items, start and end times through the injected DateFormatter2. The
 * items are changed in place rather than replaced, so any other holder of the same objects sees
 * the new values.
 */
package com.jalvolor.focus.business.usecase

import app.activity5.toTotalSeconds
import app.home.HomeSection
import app.relativedate.DateFormatter2
import com.jalvolor.repositories.ActivityRepository
import core.datetime.Clock2
import kotlinx.coroutines.CoroutineScope
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import widgets.WidgetFlowFactory
import java.util.Date
import kotlinx.coroutines.flow.onEach

class ActivityListWidgetProvider(override val di: DI) : DIAware, WidgetFlowFactory {

    private val pdActivityRepository: ActivityRepository by instance()

    private val dateFormatter: DateFormatter2 by instance()

    override fun create(widgetMetadata: com.jalvolor.models.HomeSection, scopeToShareIn: CoroutineScope): HomeSection.ActivityList =
        HomeSection.ActivityList(
            metadata = widgetMetadata,
            activityList = pdActivityRepository.observeActivityLists().onEach {
                for (activityItem in it) {
                    val now = java.util.Calendar.getInstance()
                    // Day-of-year never exceeds 366, so the key orders days correctly: day 45 of
                    // 2024 gives 2024045, which is less than 2025001 for day 1 of 2025.
                    val today = now.get(java.util.Calendar.YEAR) * 1000 + now.get(java.util.Calendar.DAY_OF_YEAR)
                    if (activityItem.isAllDay) {
                        activityItem.date = dateFormatter.formatFullDate(
                                Date(activityItem.activityStartInSeconds * 1000)
                            )
                        // All-day items take their day from the Clock2 local calendar and are
                        // overdue only when that day is before today, so an all-day item dated
                        // today is not overdue.
                        val cal = Clock2.getInstance().getLocalCalendar()
                        cal.setTimeInMillis(activityItem.activityStartInSeconds * 1000)
                        val day = cal.get(java.util.Calendar.YEAR) * 1000 + cal.get(java.util.Calendar.DAY_OF_YEAR)
                        activityItem.isToday = day == today
                        activityItem.isOverdue = day < today
                    } else {
                        activityItem.date = dateFormatter.formatRelativeDate(Date(activityItem.activityStartInSeconds * 1000))
                        val cal = java.util.Calendar.getInstance()
                        cal.setTimeInMillis(activityItem.activityStartInSeconds * 1000)
                        val day = cal.get(java.util.Calendar.YEAR) * 1000 + cal.get(java.util.Calendar.DAY_OF_YEAR)
                        activityItem.isToday = day == today
                        // Timed items become overdue once the current second passes their start,
                        // even when they start later the same day.
                        activityItem.isOverdue = System.currentTimeMillis() / 1000 > activityItem.activityStartInSeconds
                        activityItem.startTime = dateFormatter.formatShortTime(
                                Date(activityItem.activityStartInSeconds * 1000)
                            )
                        val duration = activityItem.duration
                        // Without a duration, endTime keeps whatever value the item already had.
                        if (duration != null) {
                            activityItem.endTime = dateFormatter.formatShortTime(
                                    Date((activityItem.activityStartInSeconds + duration.toTotalSeconds()) * 1000)
                                )
                        }
                    }
                }
            }
        )
}
