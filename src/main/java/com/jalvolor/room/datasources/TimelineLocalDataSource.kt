/*
 * Builds a paged stream of timeline entries for one deal, person, organization or lead, narrowed
 * by a timeline filter. timelinePagingFlow sets up a Pager whose paging sources are
 * TimelinePagingProvider queries, picked by entity type and by filter flags, with a
 * TimelinePagingSource attached as its remote mediator. The resulting stream of TimelineRoom rows
 * is then wrapped so each row becomes a TimelineItem, using the self storage, activity-type DAO,
 * product repository and coroutine context provider the class holds.
 */
package com.jalvolor.room.datasources

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.map
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.AnalyticsEntityType
import id.CoroutineContextProvider
import app.customfields2.ActivityTypeDao
import app.customfields2.TimelinePagingProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.kodein.di.DI
import app.data.repository.ProductRepository
import app.data.repository.TimelineRepository
import timeline.EmptyTimelineItem
import timeline.TimelineFilter
import timeline.TimelineItem

class TimelineLocalDataSource(
    private val di: DI,
    private val dao: TimelinePagingProvider,
    private val userSelf: SelfStorage,
    private val activityTypeDao: ActivityTypeDao,
    private val userDS: ProductRepository,
    private val coroutineContextProvider: CoroutineContextProvider
) : TimelineRepository {

    override fun timelinePagingFlow(
        entityId: Long,
        entityType: AnalyticsEntityType,
        timelineFilter: TimelineFilter
    ): Flow<PagingData<TimelineItem>> {
        // The first load and each later page hold 20 rows, so the first load fetches one page
        // instead of Paging's default of three.
        val config = PagingConfig(pageSize = 20, initialLoadSize = 20)
        // One mediator is built per call and shared by every paging source the Pager creates
        // afterwards.
        val pagingSource = TimelinePagingSource(di, entityId, entityType)

        return Pager(
            config = config,
            remoteMediator = pagingSource,
            pagingSourceFactory = {
                createPagingSource(entityId, entityType, timelineFilter)
            }
        ).flow.timelinePagingFlow()
    }

    private fun createPagingSource(
        entityId: Long,
        entityType: AnalyticsEntityType,
        timelineFilter: TimelineFilter
    ): PagingSource<Int, TimelineRoom> {
        // ALL sets all four flags; a single filter such as NOTES sets only its own flag and leaves
        // the other three false.
        val showActivities = timelineFilter == TimelineFilter.ALL || timelineFilter == TimelineFilter.ACTIVITIES
        val showNotes = timelineFilter == TimelineFilter.ALL || timelineFilter == TimelineFilter.NOTES
        val showMessages = timelineFilter == TimelineFilter.ALL || timelineFilter == TimelineFilter.EMAILS
        val showFiles = timelineFilter == TimelineFilter.ALL || timelineFilter == TimelineFilter.FILES
        return when (entityType) {
            AnalyticsEntityType.DEAL -> {
                dao.pagingForDeal(entityId, showActivities, showNotes, showMessages, showFiles)
            }
            AnalyticsEntityType.PERSON -> {
                dao.pagingForPerson(entityId, showActivities, showNotes, showMessages, showFiles)
            }
            AnalyticsEntityType.ORG -> {
                dao.pagingForOrganization(entityId, showActivities, showNotes, showMessages, showFiles)
            }
            // The lead query takes only three flags, so the FILES filter passes all three as false
            // for a lead.
            AnalyticsEntityType.LEAD -> {
                dao.pagingForLead(entityId, showActivities, showNotes, showMessages)
            }
            else -> {
                // Any other entity type is queried as a deal with the same id.
                dao.pagingForDeal(entityId, showActivities, showNotes, showMessages, showFiles)
            }
        }
    }

    // Maps each paged row to its timeline item, falling back to an empty item.
    private fun Flow<PagingData<TimelineRoom>>.timelinePagingFlow(): Flow<PagingData<TimelineItem>> {
        // Inside the object expression, this would mean the new Flow itself, so the receiver is
        // captured here so that collect reads the upstream paging stream instead of calling
        // itself.
        val flow = this
        return object : Flow<PagingData<TimelineItem>> {
            override suspend fun collect(collector: FlowCollector<PagingData<TimelineItem>>) {
                flow.collect(
                    TimelinePagingFlowCollector(
                        collector
                    )
                )
            }

            private inner class TimelinePagingFlowCollector(
                private val collector: FlowCollector<PagingData<TimelineItem>>
            ) : FlowCollector<PagingData<TimelineRoom>> {

                /**
                 * Each upstream PagingData is forwarded once with its rows converted; a row whose
                 * toModel gives null becomes an EmptyTimelineItem, so the page keeps its item
                 * count.
                 */
                override suspend fun emit(value: PagingData<TimelineRoom>) {
                    collector.emit(value.map { pagingData ->
                        pagingData.toModel(
                            userSelf,
                            activityTypeDao,
                            userDS,
                            coroutineContextProvider
                        ) ?: EmptyTimelineItem()
                    })
                }
            }
        }
    }
}
