/*
 * Backs the timeline screen of one deal, person, organization or lead, given by entityLocalId and
 * entityType. onEvent mostly rewrites the single TimelineUIState in mutableState. A change of its
 * filter restarts the paged load in pagedActivities, which first refreshes the archived flag and
 * then adds loading, empty and offline marker items to each page. Navigation requests go through a
 * channel that the screen collects via observeNavigation. Marking an activity done saves it on the
 * IO dispatcher, then stores its id in currentDate and may open activity creation for the same
 * entity.
 */
package com.jalvolor.presentation.timeline

import com.jalvolor.analytics.AnalyticsManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.TerminalSeparatorType
import androidx.paging.insertSeparators
import app.files.LinkedFile
import app.navigation.AppNavigator
import app.navigation.NavigationEvent
import com.jalvolor.common.util.launchOnDispatcherWithDefaultHandler
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.DealStatus
import remoteconfig.RemoteConfig
import com.jalvolor.repositories.ActivityRepository as PdActivityRepository
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.LeadDetailsRepositoryImpl
import com.jalvolor.repositories.PdFileRepository
import com.jalvolor.timeline.api.TimelineRepository
import com.jalvolor.util.DateFormatter as LocaleHelper
import com.jalvolor.util.OfflineUiUtil
import com.jalvolor.utils.NoteFormatter as NoteFormatterUtils
import timeline.ActivityTimelineItem
import timeline.EmptyTimelineItem
import timelineitems.LoadingTimelineItem
import timelineitems.OfflineTimelineItem
import timeline.TimelineFilter
import timeline.TimelineItem
import router.args.ActivityDetailsArgs
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TimelineViewModel(
    override val di: DI,
    private val entityLocalId: Long,
    private val entityType: AnalyticsEntityType,
) : ViewModel(), DIAware, TimelineViewModel2 {

    private val noteFormatter: NoteFormatterUtils by instance()
    private val localeHelper: LocaleHelper by instance()
    private val analytic: AnalyticsManager by instance()
    private val offlineUiUtil: OfflineUiUtil by instance()
    private val pdActivityRepo: PdActivityRepository by instance()
    private val timelineRepository: TimelineRepository by instance()
    private val fileRepo: PdFileRepository by instance()
    private val remoteConfig: RemoteConfig by instance()
    private val dealRepository: DealRepository by instance()
    private val leadRepository: LeadDetailsRepositoryImpl by instance()

    /**
     * A rendezvous channel: send suspends until the screen's collector takes the event, and
     * receiveAsFlow gives each event to only one collector.
     */
    private val eventChannel = Channel<NavigationEvent>()
    private val navigationEvents: Flow<NavigationEvent> = eventChannel.receiveAsFlow()

    override fun observeNavigation(): Flow<NavigationEvent> = navigationEvents

    private val mutableState = MutableStateFlow(
        TimelineUIState(
            filter = TimelineFilter.ALL,
            isFilterOpen = false,
            isLeadTimeline = false,
        )
    )
    override val timelineItems: StateFlow<TimelineUIState> = mutableState.asStateFlow()

    /**
     * Used as the subject of a new activity in AddActivity; any entity type other than these four
     * gives an empty subject.
     */
    override val searchQuery: String get() = when (entityType) {
        AnalyticsEntityType.DEAL -> "deal detail"
        AnalyticsEntityType.PERSON -> "person detail"
        AnalyticsEntityType.ORG -> "organization detail"
        AnalyticsEntityType.LEAD -> "lead details"
        else -> ""
    }
    override val localization: LocaleHelper get() = localeHelper
    override val analytics: AnalyticsManager get() = analytic

    override val currentDate = MutableLiveData<Long?>()

    /**
     * Every filter change re-runs this chain, and transformLatest cancels the running load before
     * starting the next. The archived check runs before the new source is collected.
     */
    override val pagedActivities: Flow<PagingData<TimelineItem>> =
        mutableState.map { it.filter }
            .distinctUntilChanged()
            .transformLatest { filter ->
                updateArchivedState()
                // The offline flag is read once per filter change, so a later change in
                // connectivity only affects the trailing marker after the filter changes again.
                val source: Flow<PagingData<TimelineItem>> =
                    timelineRepository.getTimeline(entityLocalId, entityType, filter)
                emitAll(source.applyOfflineFilter(shouldShowOfflineUi = offlineUiUtil.shouldShowOfflineUi()))
            }

    override val preferences: NoteFormatterUtils get() = noteFormatter

    override fun refresh() {
        currentDate.value = null
    }

    override fun onEvent(event: TimelineEvent) {
        when (event) {
            TimelineEvent.FilterClick -> mutableState.update {
                it.copy(isFilterOpen = true, isLeadTimeline = entityType == AnalyticsEntityType.LEAD)
            }

            TimelineEvent.FilterDismiss -> mutableState.update { it.copy(isFilterOpen = false) }

            is TimelineEvent.FilterSelected -> mutableState.update {
                // The filter change and the sheet closing happen in one update; picking the
                // current filter again only closes the sheet, because distinctUntilChanged drops
                // the repeated filter.
                it.copy(filter = event.filter, isFilterOpen = false)
            }

            TimelineEvent.AddActivity -> viewModelScope.launch {
                // For each of the four entity types exactly one id is set to entityLocalId; for
                // any other type all four stay null.
                val dealId = if (entityType == AnalyticsEntityType.DEAL) entityLocalId else null
                val personId = if (entityType == AnalyticsEntityType.PERSON) entityLocalId else null
                val orgId = if (entityType == AnalyticsEntityType.ORG) entityLocalId else null
                val leadId = if (entityType == AnalyticsEntityType.LEAD) entityLocalId else null
                eventChannel.send(
                    NavigationEvent.NavigateToActivityCreate(
                        ActivityDetailsArgs(
                            dealLocalId = dealId,
                            orgLocalId = orgId,
                            personLocalId = personId,
                            leadLocalId = leadId,
                            subject = searchQuery
                        )
                    )
                )
            }
        }
    }

    override fun setActivityDone(activitySqlId: Long, done: Boolean, composeNavigator: AppNavigator) {
        // The write comes before the isFollowUpType check, so the activity is stored with its new
        // state before any follow-up navigation.
        viewModelScope.launchOnDispatcherWithDefaultHandler(Dispatchers.IO) {
            // Update the status of the activity
            updateActivityDone(activitySqlId, done)
            val isDeleted = pdActivityRepo.isFollowUpType(activitySqlId)

            // currentDate is LiveData, whose value must be set on the main thread.
            withContext(Dispatchers.Main) {
                if (done) { currentDate.value = activitySqlId }
                // Completing an activity for which isFollowUpType is true opens activity creation
                // prefilled for this entity; marking one not done stops after the write.
                if (isDeleted && done) {
                    onEvent(TimelineEvent.AddActivity)
                }
            }
        }
    }

    override fun isDocumentOpenable(document: LinkedFile?): Boolean {
        if (document == null) return false

        // This scope is not tied to viewModelScope, so the removal outlives the view model, and
        // true is returned without waiting for it.
        CoroutineScope(Dispatchers.IO).launchWithDefaultHandler {
            fileRepo.removeFile(document)
        }

        return true
    }

    /**
     * The first pass puts a LoadingTimelineItem before the first item, flagged as an action
     * request unless that item is an open activity, and an OfflineTimelineItem after the last item
     * when offline UI is shown. A list with no items gets neither. With SOURCE_COMPLETE, these end
     * markers appear only once the source has no more pages in that direction.
     */
    fun Flow<PagingData<TimelineItem>>.applyOfflineFilter(
        shouldShowOfflineUi: Boolean,
    ): Flow<PagingData<TimelineItem>> = map { pagingData ->
        val insertOfflineMarker = pagingData.insertSeparators(
            terminalSeparatorType = TerminalSeparatorType.SOURCE_COMPLETE
        ) { before: TimelineItem?, after: TimelineItem? ->
            if (before == null && after == null) return@insertSeparators null
            if (before == null) {
                LoadingTimelineItem(0, isWaitingForFirstPage = true, isActionOnFirstRequest = after !is ActivityTimelineItem || after.activity.isDone)
            } else if (after == null && shouldShowOfflineUi) {
                OfflineTimelineItem()
            } else {
                null
            }
        }

        // The second pass sees the first pass's markers. For example, with the ALL filter, online,
        // and items [A open, B done], the first pass gives [Loading, A, B]. Nothing goes between
        // Loading and A because A is open. A LoadingTimelineItem goes between A and B because A is
        // open and B is done. The result is [Loading, A, Loading, B].
        insertOfflineMarker.insertSeparators(
            terminalSeparatorType = TerminalSeparatorType.SOURCE_COMPLETE
        ) { before: TimelineItem?, after: TimelineItem? ->
            val isLoading = before is LoadingTimelineItem

            val isDoneRequest = before !is ActivityTimelineItem || before.activity.isDone

            // The filter is read from the live state each time a separator is computed.
            val filter = mutableState.value.filter

            // At the end of the list this holds only under a narrower filter. Otherwise the next
            // item must not be the offline marker under ALL and must not be an open activity.
            val isCheckNextItem = (after == null && filter != TimelineFilter.ALL)
                    || (after != null &&
                    (after !is OfflineTimelineItem || filter != TimelineFilter.ALL) &&
                    (after !is ActivityTimelineItem || after.activity.isDone))

            when {
                (isLoading || !isDoneRequest) && isCheckNextItem ->
                    LoadingTimelineItem(activityId = 0, isWaitingForFirstPage = false, isActionOnFirstRequest = after == null || after is OfflineTimelineItem)
                // Any other pair of adjacent items that doesn't follow a loading marker gets an
                // EmptyTimelineItem between them.
                !isLoading && before != null && after != null -> EmptyTimelineItem()
                else -> null
            }
        }
    }

    suspend fun updateActivityDone(activitySqlId: Long, done: Boolean) {
        // A missing activity ends the call silently; otherwise the loaded object is changed in
        // place and then saved.
        val pdActivity = pdActivityRepo.getActivityByLocalId(activitySqlId) ?: return
        pdActivity.isDone = done
        pdActivityRepo.markActivityDone(activity = pdActivity)
    }

    private suspend fun updateArchivedState() {
        if (!remoteConfig.isEnabled("android_archived_enabled")) return
        withContext(Dispatchers.IO) {
            val isArchived = when (entityType) {
                AnalyticsEntityType.DEAL -> {
                    val deal = dealRepository.getByLocalId(entityLocalId)
                    // A deleted deal counts as archived; a missing deal gives null.
                    deal?.let { it.isArchived || it.status == DealStatus.DELETED }
                }
                AnalyticsEntityType.LEAD -> {
                    leadRepository.findLocalLeadByLocalId(entityLocalId)?.isArchived
                }
                else -> null
            }
            // Null, from a missing record or any other entity type, leaves the state unchanged.
            // Setting isArchived does not restart pagedActivities, because that chain reacts only
            // to filter changes.
            isArchived ?: return@withContext
            mutableState.update { it.copy(isArchived = isArchived) }
        }
    }
}
