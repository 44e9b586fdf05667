/*
 * Contract that asks, given a start index and limit, whether an entity's timeline has more
 * entries; the answer may be null.
 */
package app.data.repository

import com.jalvolor.models.AnalyticsEntityType

interface TimelineRepository2 {
    suspend fun hasMoreTimelineEntries(
        start: Int,
        entityLocalId: Long,
        entityType: AnalyticsEntityType,
        timelineLimit: Int
    ): Boolean?
}
