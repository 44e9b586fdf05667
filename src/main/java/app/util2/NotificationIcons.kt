/*
 * Gathers drawable resource ids under the names callers use. Each is an R.drawable id that the
 * caller loads into a Drawable itself.
 */
package app.util2

import com.jalvolor.R

/**
 * Drawable handles of the notifications, the map markers, the calendar and the guest list, under
 * the names the code reads.
 */
object NotificationIcons {
    @JvmField val acceptedIcon: Int = R.drawable.ic_guest_accepted
    @JvmField val attachmentDivider: Int = R.drawable.attachment_divider
    @JvmField val CURRENT_TIME_DOT: Int = R.drawable.current_time_dot
    @JvmField val declinedIcon: Int = R.drawable.ic_guest_declined
    /**
     * ic_notification and smallIconForNotifications hold the same id, R.drawable.ic_notification,
     * so either name gives the same drawable.
     */
    @JvmField val ic_notification: Int = R.drawable.ic_notification
    /**
     * Each marker comes as a plain id and a Selected id, which are two separate drawables. Showing
     * a marker as selected means switching to the other id of its pair.
     */
    @JvmField val markerAggregated: Int = R.drawable.marker_aggregated
    @JvmField val markerAggregatedSelected: Int = R.drawable.marker_aggregated_selected
    @JvmField val markerGreenCircle: Int = R.drawable.marker_green_circle
    @JvmField val markerGreenCircleSelected: Int = R.drawable.marker_green_circle_selected
    @JvmField val markerGreyCircle: Int = R.drawable.marker_grey_circle
    @JvmField val markerGreyCircleSelected: Int = R.drawable.marker_grey_circle_selected
    @JvmField val markerNoCircle: Int = R.drawable.marker_no_circle
    @JvmField val markerNoCircleSelected: Int = R.drawable.marker_no_circle_selected
    @JvmField val markerRedCircle: Int = R.drawable.marker_red_circle
    @JvmField val markerRedCircleSelected: Int = R.drawable.marker_red_circle_selected
    @JvmField val maybeIcon: Int = R.drawable.ic_guest_maybe
    @JvmField val missedCall: Int = R.drawable.ic_missed_call
    @JvmField val pendingIcon: Int = R.drawable.ic_guest_pending
    /**
     * selectedDayBackground and todayBackground are two distinct drawables for calendar days.
     */
    @JvmField val selectedDayBackground: Int = R.drawable.selected_day_background
    @JvmField val separatorEdge: Int = R.drawable.separator_edge
    @JvmField val separatorMiddle: Int = R.drawable.separator_middle
    @JvmField val smallIconForNotifications: Int = R.drawable.ic_notification
    @JvmField val swipeIcon: Int = R.drawable.ic_swipe_done
    @JvmField val todayBackground: Int = R.drawable.today_background
    @JvmField val update: Int = R.drawable.ic_update
}
