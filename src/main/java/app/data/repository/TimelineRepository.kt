/*
 * Builds a PagingData Flow of TimelineItem for one entity, chosen by id and AnalyticsEntityType
 * and narrowed by a TimelineFilter.
 */
package app.data.repository

import androidx.paging.PagingData
import com.jalvolor.models.AnalyticsEntityType
import kotlinx.coroutines.flow.Flow
import timeline.TimelineFilter
import timeline.TimelineItem

interface TimelineRepository{
    fun timelinePagingFlow(entityId: Long, entityType: AnalyticsEntityType, timelineFilter: TimelineFilter): Flow<PagingData<TimelineItem>>
}
