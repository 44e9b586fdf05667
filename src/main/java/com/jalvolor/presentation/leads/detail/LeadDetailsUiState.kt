/*
 * Holds what a lead details screen renders: streams for the lead and its load progress, plus plain
 * flags and call options.
 */
package com.jalvolor.presentation.leads.detail

import android.content.Context
import app.calling.CallerInterface
import app.lead2.Lead
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import com.jalvolor.models.LoadState
import com.jalvolor.uikit.compose.ui.FieldsListScreen
import com.jalvolor.uikit.compose.ui.TimelineScreenProvider
import kotlinx.coroutines.flow.Flow

/**
 * Only lead, progress, canEdit, fieldListUi and timelineUI lack defaults; callers needs a Context
 * to build its list, and the default returns an empty one.
 */
data class LeadDetailsUiState(
    val lead: Flow<Lead?>,
    val progress: Flow<LoadState<Boolean>>,
    val canEdit: Boolean,
    val addBottomSheetVisible: Boolean = false,
    val showArchiveError: Boolean = false,
    val fieldListUi: FieldsListScreen,
    val timelineUI: TimelineScreenProvider,
    val canConvertToDeal: Boolean = false,
    val callerVisible: Boolean = false,
    val contacts: List<CallSheetItem> = emptyList(),
    val cellularCaller: CallerInterface? = null,
    val callers: (Context) -> List<CallerInterface> = { listOf() },
    val subtitle: String? = null,
    val isArchivedEnabled: Boolean = false,
    val isArchived: Boolean = false,
    val isOnline: Boolean = true,
)
