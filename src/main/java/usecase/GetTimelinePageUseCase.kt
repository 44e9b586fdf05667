package usecase

import app.data.repository.TimelineRepository2
import com.jalvolor.models.AnalyticsEntityType

/**
 * Loads one page of an entity's timeline from the server into the session database, for the
 * timeline's paging (TimelinePagingSource).
 */
class GetTimelinePageUseCase(private val timelineRepository: TimelineRepository2) {

    /**
     * Returns true when the server has no entries after this page.
     */
    suspend fun loadTimelinePage(
        offset: Int,
        entityLocalId: Long,
        entityType: AnalyticsEntityType,
        limit: Int,
    ): Boolean = timelineRepository.hasMoreTimelineEntries(offset, entityLocalId, entityType, limit) != true
}
