package timelineitems

import timeline.TimelineItem

/**
 * The timeline's own rows between the paged items (not from the database): a loading marker,
 * after the activity of [activityId] or at the top while [isWaitingForFirstPage]; whether a tap on
 * it acts on the first request is [isActionOnFirstRequest].
 */
data class LoadingTimelineItem(
    val activityId: Long,
    val isWaitingForFirstPage: Boolean,
    val isActionOnFirstRequest: Boolean,
    override val timestamp: Long = 0,
) : TimelineItem()

/** The marker at the end of the timeline while the device is offline. */
data class OfflineTimelineItem(
    override val timestamp: Long = 0,
) : TimelineItem()
