/*
 * Backs an activity list screen. It keeps an applied filter and a separately edited draft filter,
 * saves the applied one to session preferences, and streams paged activities for the applied
 * filter's timeline. The init block restores the saved filter into both states; applyFilter edits
 * only the draft, dismissDialog commits the draft, and loadNextPage resets both to the signed-in
 * user. One-shot results such as done toggles and rescheduled or opened activities travel through
 * channels exposed as flows, while the drawer and refresh flags are Compose state.
 */
package com.jalvolor.activity.presentation.list

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import com.jalvolor.activity.api.ActivityListUseCase
import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.analytics.event.ListSwipeAction
import com.jalvolor.common.util.launchOnDispatcher
import com.jalvolor.common.util.launchOnDispatcherWithDefaultHandler
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.sharedpreferences.main.SessionPrefs
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import com.jalvolor.base.business.data.session.SessionTools
import com.jalvolor.util.DateFormatter as LocaleHelper
import com.jalvolor.util.OfflineUiUtil
import app.activity5.Activity2
import app.activity5.FilterSelection
import app.activity5.FilterRow
import app.activity5.SectionHeaderRow
import app.activity5.FilterType2
import id.CoroutineContextProvider
import remoteconfig.RemoteConfig
import com.jalvolor.sharedpreferences.main.PreferencesStorage.FilterPreferenceKey
import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.update
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance

/**
 * Property initializers below read useCase and remoteConfig, and init reads contextProvider and
 * sessionPrefs, so the container must already supply these when the view model is constructed.
 */
internal class ActivityListViewModel2(
    override val di: DI
) : ViewModel(), ActivityListViewModel, DIAware {
    /**
     * Kodein resolves each delegated instance on first access, not when the property is declared.
     */
    private val useCase by instance<ActivityListUseCase>()
    private val session by instance<SessionTools>()
    private val contextProvider by instance<CoroutineContextProvider>()
    private val localeHelper by instance<LocaleHelper>()
    private val offlineUiUtil by instance<OfflineUiUtil>()
    private val analyticsManager by instance<AnalyticsManager>()
    private val sessionPrefs by instance<SessionPrefs>()
    private val sharedPrefs by instance<SharedSessionPrefs>()
    private val remoteConfig by instance<RemoteConfig>()

    /**
     * This is the applied filter. StateFlow drops values equal to the current one, so reapplying
     * an identical filter does not start a new timeline query.
     */
    private val filterState = MutableStateFlow(FilterPdActivityList())
    override val filters = filterState.asStateFlow()

    /**
     * Only applyFilter edits this draft, and it reaches filterState only through dismissDialog or
     * loadNextPage.
     */
    private val filterDraft = MutableStateFlow(FilterPdActivityList())
    /**
     * Channel() without a capacity is a rendezvous channel, so send suspends until a collector
     * receives. receiveAsFlow hands each value to a single collector.
     */
    private val isFilterApplied = Channel<Boolean>()
    private val isLoadingChannel = Channel<Boolean>()
    private val selectedChannel = Channel<Activity2>()
    private val doneToggleChannel = Channel<Pair<Long, Boolean>>()
    private val openedChannel = Channel<Activity2>()

    private val isLoading = isLoadingChannel.receiveAsFlow()
    /**
     * The UI reads and writes this Compose state directly through observeShowFilterDrawer;
     * isRefreshing below starts as true.
     */
    private val showFilterDrawer = mutableStateOf(false)
    private val isRefreshing = mutableStateOf(true)
    private val filterAppliedFlow = isFilterApplied.receiveAsFlow()
    private val selectedFlow = selectedChannel.receiveAsFlow()
    private val doneToggleFlow = doneToggleChannel.receiveAsFlow()
    private val openedFlow = openedChannel.receiveAsFlow()
    /**
     * Holds a reschedule waiting for guest-edit confirmation, or null when none is waiting.
     * updateActivityTime sets it and refresh clears it.
     */
    private val rescheduled = MutableStateFlow<Pair<Activity2, Long>?>(null)

    /**
     * Only the launches in setActivityDone and init install this handler.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Log.e("ActivityListViewModel", "Activity list operation failed", throwable)
    }

    /**
     * Re-emits whenever either the cached filter paging data or the draft changes, so the rows are
     * rebuilt on every draft edit, before anything is applied.
     */
    private val filterRows = combine(
        useCase.filters.cachedIn(viewModelScope),
        filterDraft,
        FilterMapLambda()
    )
    /**
     * flatMapLatest cancels the previous timeline query on each new applied filter. Only timeline
     * is passed, so a change to type or user alone starts a new query with the same timeline.
     */
    private val pagedActivities = filterState
        .flatMapLatest { filter ->
            useCase.getActivityTimeline(filter.timeline)
        }

    /**
     * Read once at construction; canSelectTeam returns this value without checking the remote flag
     * again.
     */
    private val hasActiveFilterRows = remoteConfig.isEnabled("android_enable_search_activities_button")

    /**
     * Writes six keys; init reads the same keys back, and status defaults to false there when
     * unset.
     */
    private fun saveFilter(filter: FilterPdActivityList) {
        sessionPrefs.putObject(FilterPreferenceKey.ACTIVITY_TYPE_KEY, filter.type)
        sessionPrefs.putObject(FilterPreferenceKey.ACTIVITY_TYPE_NAME, filter.typeName)
        sessionPrefs.putObject(FilterPreferenceKey.ACTIVITY_TIME, filter.timeline)
        sessionPrefs.putObject(FilterPreferenceKey.ACTIVITY_USER, filter.userId)
        sessionPrefs.putObject(FilterPreferenceKey.ACTIVITY_USER_NAME, filter.userName)
        sessionPrefs.putBoolean(FilterPreferenceKey.ACTIVITY_STATUS, filter.status)
    }

    /**
     * Sends the activity returned by updateActivityDone to selectedChannel on main; a null result
     * emits nothing. Because the channel is rendezvous, the caller suspends until a collector
     * takes the value.
     */
    private suspend fun syncActivityDone(localID: Long, isDone: Boolean) {
        val activity = useCase.updateActivityDone(localID, isDone, "activity list")
        if (activity != null) {
            withContext(contextProvider.main) {
                selectedChannel.send(activity)
            }
        }
    }

    private fun isNewlyOverdue(before: ActivityItem?, after: ActivityItem?): Boolean =
        (before == null || !before.done) && after?.done == true

    private fun isNowOverdue(before: ActivityItem?, after: ActivityItem?): Boolean =
        before == null && after?.isOverdue == true

    private fun wasOverdueAndNotNow(before: ActivityItem?, after: ActivityItem): Boolean =
        (before?.isOverdue == true && !after.isOverdue) || (before == null && !after.isOverdue)

    /**
     * Saving before publishing keeps the stored preferences equal to the filter observers see, and
     * init restores that filter later.
     */
    private fun applyFilterState(filter: FilterPdActivityList) {
        saveFilter(filter)
        filterState.update { filter }
    }

    /**
     * The signed-in user's id, which the default user filter selects.
     */
    override fun getSelectedTime(): Long = sessionPrefs.currentUserId

    /**
     * Commits the draft built by applyFilter as the applied filter, then emits false on the
     * loading flow.
     */
    override fun dismissDialog() {
        analyticsManager.listEvents
            .trackListOpened()

        launchOnDispatcherWithDefaultHandler(viewModelScope, contextProvider.main) {
            applyFilterState(filterDraft.value)
            isLoadingChannel.send(false)
        }
    }

    /**
     * Only records a list-closed event and a reschedule swipe event; no state changes.
     */
    override fun onScreenResumed() {
        analyticsManager.listEvents.trackListClosed()
        analyticsManager.listEvents.trackListSwipe(ListSwipeAction.RESCHEDULE, "activity list")
    }

    /**
     * Resets both the draft and the applied filter to just the signed-in user's id, which drops
     * type, timeline, status and names, then emits false on the loading flow.
     */
    override fun loadNextPage() {
        launchOnDispatcherWithDefaultHandler(viewModelScope, contextProvider.main) {
            filterDraft.update {
                FilterPdActivityList(
                    userId = getSelectedTime()
                )
            }
            applyFilterState(
                FilterPdActivityList(
                    userId = getSelectedTime()
                )
            )
            isLoadingChannel.send(false)
        }
    }

    /**
     * Edits only the draft. A SectionHeaderRow uses its sectionType with a null id, which clears
     * that section; any other row uses its filterType and filterId.
     */
    override fun applyFilter(activityFilter: FilterRow) {
        val isHeader = activityFilter is SectionHeaderRow
        val type: FilterType2 = when {
            isHeader -> activityFilter.sectionType
            else -> activityFilter.filterType
        }
        val filterId = if (isHeader) null else activityFilter.filterId
        filterDraft.update { current ->
            when (type) {
                FilterType2.ACTIVITY_TYPE -> {
                    current.copy(type = filterId, typeName = if (filterId != null) activityFilter.filterName else null)
                }
                FilterType2.STATUS -> {
                    // toBooleanStrictOrNull accepts only "true" or "false", so "true" sets status
                    // to true, while "1" or a header sets it to null.
                    current.copy(status = filterId?.toBooleanStrictOrNull())
                }
                FilterType2.TIMELINE -> {
                    // A non-numeric id gives null: "7" sets timeline 7L, but a header or a
                    // non-numeric id clears the timeline.
                    current.copy(timeline = filterId?.toLongOrNull())
                }
                FilterType2.USER, FilterType2.USER_DEACTIVATED -> {
                    current.copy(userId = filterId?.toLongOrNull(), userName = activityFilter.filterName)
                }
                // These kinds leave the draft unchanged.
                FilterType2.HEADER, FilterType2.TEAM -> current
            }
        }
    }

    /**
     * Emits false on the loading flow only; neither filter state changes.
     */
    override fun clearFilters() {
        launchOnDispatcherWithDefaultHandler(viewModelScope, contextProvider.main) {
            isLoadingChannel.send(false)
        }
    }

    override fun observeShowFilterDrawer(): MutableState<Boolean> = showFilterDrawer

    override fun observeIsRefreshing(): MutableState<Boolean> = isRefreshing

    override fun observeFilterApplied(): Flow<Boolean> = filterAppliedFlow

    override fun observeSelectedActivity(): Flow<Activity2> = selectedFlow

    override fun observeActivityTypes(): Flow<PagingData<FilterSelection>> =
        filterRows

    override fun canSelectTeam(): Boolean = hasActiveFilterRows

    override fun observeDoneToggles(): Flow<Pair<Long, Boolean>> = doneToggleFlow

    /**
     * Returned as mutable, so collectors can also reset it; refresh clears it too.
     */
    override fun observeRescheduled(): MutableStateFlow<Pair<Activity2, Long>?> =
        rescheduled

    override fun updateActivityTime(activity: Activity2, newTime: Long, guestEditConfirmed: Boolean) {
        launchOnDispatcherWithDefaultHandler(
            viewModelScope,
            contextProvider.io
        ) {
            // Confirmation is needed only when an admin reschedules an activity assigned to
            // themselves. An admin's own activity gives skipsConfirmation false; a non-admin's own
            // activity, or any activity assigned to another user, gives true.
            val isOwnWithoutAdmin = !sessionPrefs.isAdmin && activity.assignedUserId == session.userId
            val skipsConfirmation = activity.assignedUserId != session.userId || isOwnWithoutAdmin
            // A confirmed call skips the guest lookup and writes directly.
            if (!guestEditConfirmed) {
                val guestCount = useCase.getGuestCount(activity.getId())
                // Rescheduling an activity with guests waits for confirmation
                if (guestCount != 0 && !skipsConfirmation) {
                    // Publishes the pending pair for the UI. Calling again with guestEditConfirmed
                    // true performs the write.
                    rescheduled.update { activity to newTime }
                    return@launchOnDispatcherWithDefaultHandler
                }
            }
            // A null result emits nothing; a non-null updated activity is sent to openedChannel on
            // main.
            val updated = useCase.updateActivityTime(activity.getId(), newTime)
            if (updated != null) {
                withContext(contextProvider.main) {
                    openedChannel.send(updated)
                }
            }
        }
    }

    override fun observePagedActivities(): Flow<PagingData<ListUiState>> = pagedActivities

    override fun observeOpenedActivity(): Flow<Activity2> = openedFlow

    /**
     * A null activity is ignored.
     */
    override fun openActivity(activity: Activity2?) {
        launchOnDispatcherWithDefaultHandler(
            viewModelScope,
            contextProvider.io
        ) {
            if (activity != null) {
                openedChannel.send(activity)
            }
        }
    }

    /**
     * Sets showFilterDrawer from a guest lookup. It is true when the activity has guests, unless
     * the signed-in user is an admin and also the assignee: for example, 3 guests with a non-admin
     * gives true, and 0 guests gives false.
     */
    override fun deleteActivity(activity: Activity2) {
        launchWithDefaultHandler(viewModelScope) {
            val hasGuests = useCase.getGuestCount(activity.getId()) != 0
            val isOwn = activity.assignedUserId == session.userId
            showFilterDrawer.value = hasGuests && !(sessionPrefs.isAdmin && isOwn)
        }
    }

    /**
     * Waits 200 ms before writing. The toggle is reported only on success, but syncActivityDone
     * runs either way. Exceptions go to exceptionHandler, which logs them.
     */
    override fun setActivityDone(localID: Long, isDone: Boolean) {
        launchOnDispatcher(
            viewModelScope,
            contextProvider.io,
            exceptionHandler
        ) {
            delay(200)
            val success = useCase.setActivityDone(localID, isDone)
            if (success) {
                withContext(contextProvider.main) {
                    doneToggleChannel.send(localID to isDone)
                }
            }
            syncActivityDone(localID, isDone)
        }
    }

    /**
     * A filter other than the defaults is applied: a type, a timeline, done activities, or another
     * user than the signed-in one.
     */
    override fun hasActiveFilters(): Boolean {
        // Example: no type or timeline, status false, and userId equal to the signed-in id returns
        // false. The same filter with userId set to another user's id returns true, and a null
        // userId counts as inactive.
        val filter = filterState.value
        return filter.type != null || filter.timeline != null || filter.status == true ||
            (filter.userId != null && filter.userId != getSelectedTime())
    }

    /**
     * Clears any pending reschedule, so no confirmation stays waiting.
     */
    override fun refresh() {
        rescheduled.update { null }
    }

    /**
     * The property filters already compiles to getFilters() on the JVM, so this function gets
     * another JVM name to avoid a signature clash.
     */
    @JvmName("getFilterState")
    fun getFilters(): StateFlow<FilterPdActivityList> = filters

    override fun observeIsLoading(): Flow<Boolean> = isLoading

    init {
        // Restores the saved filter into both the applied and draft states on io. Until this
        // finishes, filterState holds the default filter, so pagedActivities may query once with
        // it and then switch.
        launchOnDispatcher(viewModelScope, contextProvider.io, exceptionHandler) {
            val filter = FilterPdActivityList(
                type = sessionPrefs.getStringPreference(FilterPreferenceKey.ACTIVITY_TYPE_KEY),
                timeline = sessionPrefs.getLongPreference(FilterPreferenceKey.ACTIVITY_TIME),
                userId = sessionPrefs.getLongPreference(FilterPreferenceKey.ACTIVITY_USER),
                userName = sessionPrefs.getStringPreference(FilterPreferenceKey.ACTIVITY_USER_NAME),
                typeName = sessionPrefs.getStringPreference(FilterPreferenceKey.ACTIVITY_TYPE_NAME),
                status = sessionPrefs.getBooleanValue(FilterPreferenceKey.ACTIVITY_STATUS, false)
            )
            filterState.update { filter }
            filterDraft.update { filter }
        }
    }
}
