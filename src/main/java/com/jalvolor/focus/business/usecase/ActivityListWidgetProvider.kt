package com.jalvolor.focus.business.usecase

import activity.toTotalSeconds
import home.HomeSection
import dateformat.LocaleHelperUtil
import com.jalvolor.models.ListItem
import com.jalvolor.repositories.PdActivityRepository
import core.datetime.Clock2
import kotlinx.coroutines.CoroutineScope
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import widgets.WidgetFlowFactory
import java.util.Date
import kotlinx.coroutines.flow.onEach

class ActivityListWidgetProvider(override val di: DI) : DIAware, WidgetFlowFactory {

    private val pdActivityRepository: PdActivityRepository by instance()

    private val dateFormatter: LocaleHelperUtil by instance()

    override fun create2(widgetMetadata: ListItem, scopeToShareIn: CoroutineScope): HomeSection.ActivityList =
        HomeSection.ActivityList(
            widgetMetadata = widgetMetadata,
            activities = pdActivityRepository.observeActivityLists().onEach {
                // Mutates each item in place on every emission, before collectors see the list.
                for (activityItem in it) {
                    val today = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_YEAR)
                    // All-day items get only a full date, and they count as overdue only from the
                    // following calendar day.
                    if (activityItem.isAllDay()) {
                        activityItem.setDate(
                            dateFormatter.formatFullDate(
                                Date(activityItem.getActivityStartInSeconds() * 1000)
                            )
                        )
                        // Start times are stored in seconds, so they are multiplied by 1000 for
                        // milliseconds; for example, 1_700_000_000 becomes 1_700_000_000_000.
                        val cal = Clock2.current().calendar()
                        cal.setTimeInMillis(activityItem.getActivityStartInSeconds() * 1000)
                        val day = cal.get(java.util.Calendar.DAY_OF_YEAR)
                        activityItem.setToday(day == today)
                        activityItem.setOverdue(day < today)
                    } else {
                        activityItem.setDate(
                            dateFormatter.formatRelativeDate(Date(activityItem.getActivityStartInSeconds() * 1000))
                        )
                        val cal = java.util.Calendar.getInstance()
                        cal.setTimeInMillis(activityItem.getActivityStartInSeconds() * 1000)
                        val day = cal.get(java.util.Calendar.DAY_OF_YEAR)
                        activityItem.setToday(day == today)
                        // Timed items become overdue as soon as their start second has passed,
                        // even later on the same day.
                        activityItem.setOverdue(System.currentTimeMillis() / 1000 > activityItem.getActivityStartInSeconds())
                        activityItem.setStartTime(
                            dateFormatter.formatShortDate(
                                Date(activityItem.getActivityStartInSeconds() * 1000)
                            )
                        )
                        // With a null duration, setEndTime is never called, so the end time stays
                        // unset.
                        val duration = activityItem.getDuration()
                        if (duration != null) {
                            activityItem.setEndTime(
                                dateFormatter.formatShortDate(
                                    Date((activityItem.getActivityStartInSeconds() + toTotalSeconds(duration)) * 1000)
                                )
                            )
                        }
                    }
                }
            }
        )
}
