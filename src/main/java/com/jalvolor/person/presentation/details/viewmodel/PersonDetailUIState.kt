/*
 * Holds one snapshot of the person detail screen: flows for the person and load progress,
 * renderers for the three tabs, and flags for sheets, calling and allowed actions. Copy yields
 * changed snapshots.
 */
package com.jalvolor.person.presentation.details.viewmodel

import android.content.Context
import app.calling.CallerInterface
import app.models.organization.Person
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import com.jalvolor.models.LoadState
import com.jalvolor.uikit.compose.ui.FieldsListScreen
import com.jalvolor.uikit.compose.ui.TimelineScreenProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import ui.lazyitems.LazyItemRenderer

/**
 * profilePicture, canEdit, the tooltip flag and the three add flags have no defaults and must
 * always be given.
 */
data class PersonDetailUIState(
    val person: Flow<Person?>,
    val progress: StateFlow<LoadState<Boolean>>,
    val fieldListUi: FieldsListScreen,
    val timelineUI: TimelineScreenProvider,
    val salesUi: LazyItemRenderer,
    val addBottomSheetVisible: Boolean = false,
    val profilePicture: String?,
    val contacts: List<CallSheetItem> = emptyList(),
    val callerVisible: Boolean = false,
    val cellularCaller: CallerInterface? = null,
    val callers: (Context) -> List<CallerInterface> = { emptyCallers(it) },
    val canEdit: Boolean,
    val showFollowUpActionTooltip: Boolean,
    val canAddDeal: Boolean,
    val canAddLead: Boolean,
    val canAddPerson: Boolean,
) {
    companion object {
        /**
         * This is the default for callers, so a state built without them offers no call apps for
         * any Context.
         */
        private fun emptyCallers(it: Context): List<CallerInterface> = emptyList()
    }
}
