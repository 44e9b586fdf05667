/*
 * Declares what a timeline view model offers its screen: paged items and UI state as flows,
 * formatting and analytics helpers, and a stream of navigation events. It also declares the calls
 * for refreshing, marking activities done and handling TimelineEvent actions.
 */
package com.jalvolor.presentation.timeline

import analytics.AnalyticsFacade
import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import com.jalvolor.util.DateFormatter
import com.jalvolor.utils.NoteFormatter
import app.files.LinkedFile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import timeline.TimelineItem
import app.navigation.AppNavigator
import app.navigation.NavigationEvent

internal interface TimelineViewModel2 {
    val pagedActivities: Flow<PagingData<TimelineItem>>

    val localization: DateFormatter

    val preferences: NoteFormatter

    val analytics: AnalyticsFacade

    /**
     * The value is nullable, so observers must handle a missing current date.
     */
    val currentDate: LiveData<Long?>

    val timelineItems: StateFlow<TimelineUIState>

    fun refresh()

    fun isDocumentOpenable(document: LinkedFile?): Boolean

    val searchQuery: String

    fun observeNavigation(): Flow<NavigationEvent>

    /**
     * The caller supplies the navigator with each call, and the activity is identified by its Long
     * id.
     */
    fun setActivityDone(
        activitySqlId: Long,
        done: Boolean,
        composeNavigator: AppNavigator
    )

    fun onEvent(event: TimelineEvent)
}
