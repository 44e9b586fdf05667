/*
 * Chooses the map marker image for a nearby search result. A result with several items gets a
 * count badge. Otherwise the first item, when it is a Deal with a next activity, is classed as due
 * today, overdue or neither, based on its activity date and optional UTC time. That class picks
 * one of BadgeIconFactory's cached circle bitmaps, which is then wrapped as a BitmapDescriptor.
 */
package map.markers

import android.content.Context
import android.graphics.Bitmap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.jalvolor.models.Deal
import core.datetime.JalvolorDate
import core.datetime.JalvolorDateTime
import app.relativedate.DueDates
import app.search.LocationSearchResult
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneOffset

class NearbyMarkerFactory(private val context: Context) {

    private val iconFactory = BadgeIconFactory(context)

    /**
     * The branches are checked in order, so an activity flagged both due today and overdue gets
     * green. An activity with neither flag, or with no date, gets grey.
     */
    private fun pickIconDrawable(
        isMarkerSelected: Boolean,
        hasActivity: Boolean,
        isDueToday: Boolean,
        isOverDue: Boolean
    ): Bitmap = when {
        hasActivity && isDueToday -> iconFactory.getGreenCircleIcon(isMarkerSelected)
        hasActivity && isOverDue -> iconFactory.getRedCircleIcon(isMarkerSelected)
        hasActivity -> iconFactory.getGreyCircleIcon(isMarkerSelected)
        else -> iconFactory.getNoCircleIcon(isMarkerSelected)
    }

    fun createMarkerIcon(
        nearbyItem: LocationSearchResult,
        isSelected: Boolean
    ): BitmapDescriptor {
        if (nearbyItem.hasMultipleItems()) {
            val aggregatedIcon = iconFactory.getAggregatedIcon(nearbyItem.getItemCount(), isSelected)
            return BitmapDescriptorFactory.fromBitmap(aggregatedIcon)
        }

        var hasActivity = false
        var isDueToday = false
        var isOverDue = false
        // An empty item list gives null, which leaves every flag false and yields the no-circle
        // icon.
        val singleItem = nearbyItem.items.getOrNull(0)
        if (singleItem is Deal && singleItem.nextActivityId != null) {
            hasActivity = true

            val hasDueDateWithoutTime =
                singleItem.nextActivityTime.isNullOrEmpty() // If provided, time is in UTC offset/timezone.

            val dateStr = singleItem.nextActivityDateStr
            if (dateStr != null) {
                // The date and time must be ISO strings; otherwise LocalDate.parse and
                // LocalTime.parse throw DateTimeParseException, and nothing here catches it.
                val date = LocalDate.parse(dateStr)
                val time = singleItem.nextActivityTime?.takeIf { it.isNotEmpty() }?.let { LocalTime.parse(it) }
                    ?: LocalTime.MAX

                val dateTime = LocalDateTime.of(date, time)

                // A date-only due date becomes 23:59:59 UTC of that day before
                // JalvolorDate.fromSeconds, and a null result leaves both flags false.
                if (hasDueDateWithoutTime) {
                    val calendarDate =
                        JalvolorDate.fromSeconds(dateTime.toEpochSecond(ZoneOffset.ofTotalSeconds(0)))
                    isOverDue = calendarDate?.let { DueDates.isBeforeTodayDate(calendarDate) } ?: false
                    isDueToday = calendarDate?.let { DueDates.isTodayDate(calendarDate) } ?: false
                } else {
                    // A time such as 14:30 is read as UTC on that date, converted to epoch
                    // seconds, and multiplied by 1000 to get milliseconds.
                    val calendarDateTime =
                        JalvolorDateTime.fromTimeInMillisUtc(dateTime.toEpochSecond(ZoneOffset.ofTotalSeconds(0)) * 1000)
                    isOverDue = DueDates.isPastDateTime(calendarDateTime)
                    isDueToday = DueDates.isTodayDateTime(calendarDateTime)
                }
            }
        }

        val drawableResId = pickIconDrawable(
            isMarkerSelected = isSelected,
            hasActivity = hasActivity,
            isDueToday = isDueToday,
            isOverDue = isOverDue
        )
        return BitmapDescriptorFactory.fromBitmap(
            drawableResId
        )
    }
}
