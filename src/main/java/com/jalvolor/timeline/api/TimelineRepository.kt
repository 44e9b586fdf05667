package com.jalvolor.timeline.api

import androidx.paging.PagingData
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.User
import kotlinx.coroutines.flow.Flow
import timeline.TimelineFilter
import timeline.TimelineItem

/**
 * The timeline of a deal, person, organization or lead, paged from the session database (which
 * fetches the server's pages as the list scrolls), and the users its entries name.
 */
interface TimelineRepository {
    suspend fun getUser(userId: Long): User?

    fun getTimeline(
        entityLocal: Long,
        entityType: AnalyticsEntityType,
        timelineFilter: TimelineFilter,
    ): Flow<PagingData<TimelineItem>>
}
