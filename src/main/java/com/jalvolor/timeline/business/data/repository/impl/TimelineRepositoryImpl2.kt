/*
 * Serves timeline data by handing each call to an injected source. User lookups go to the entity
 * DAO, and paged timeline items go to the local timeline source. Every dependency comes from the
 * supplied DI container through property delegates, so the container must bind each type before a
 * call first uses it. Neither method changes its result.
 */
package com.jalvolor.timeline.business.data.repository.impl

import androidx.paging.PagingData
import com.jalvolor.common.database.JalvolorTransactionManager
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.User
import com.jalvolor.repositories.EntityDao as UserRepository
import id.CoroutineContextProvider
import app.data.repository.FileRepository as PdFileLocalDataSource
import com.jalvolor.room.datasources.TimelineLocalDataSource
import kotlinx.coroutines.flow.Flow
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import com.jalvolor.timeline.api.TimelineRepository as TimelineDataRepository
import timeline.TimelineFilter
import timeline.TimelineItem

/*
 Data repository managing the timeline data.
*/

class TimelineRepositoryImpl2(override val di: DI) : TimelineDataRepository, DIAware {

    /**
     * A Kodein instance delegate resolves from di on first access, so a missing binding fails at
     * first use, not at construction.
     */
    private val local by instance<TimelineLocalDataSource>()

    private val pdFilesLocalDataSource by instance<PdFileLocalDataSource>()

    private val userRepo by instance<UserRepository>()

    private val coroutineContextProvider by instance<CoroutineContextProvider>()

    private val transactionManager by instance<JalvolorTransactionManager>()

    /**
     * Looks up by Jalvolor id, not a local id; a null result is returned unchanged.
     */
    override suspend fun getUser(userId: Long): User? {
        return userRepo.getByJalvolorId(userId)
    }

    /**
     * entityLocal is passed as the local source's entityId. The Flow is returned as the local
     * source builds it, with no wrapping.
     */
    override fun getTimeline(
        entityLocal: Long,
        entityType: AnalyticsEntityType,
        timelineFilter: TimelineFilter
    ): Flow<PagingData<TimelineItem>> {

        return local.timelinePagingFlow(
            entityId = entityLocal,
            entityType = entityType,
            timelineFilter = timelineFilter
        )
    }
}
