package com.jalvolor.organization.presentation.details.viewmodel

import com.jalvolor.models.LoadState
import com.jalvolor.uikit.compose.ui.FieldsListScreen
import com.jalvolor.uikit.compose.ui.TimelineScreenProvider
import app.models.organization.Organization
import kotlinx.coroutines.flow.F_2
import kotlinx.coroutines.flow.g_2
import ui.lazyitems.LazyItemRenderer

/**
 * Data class, so copy() can change one flag at a time. addBottomSheetVisible defaults to false,
 * which keeps the sheet hidden unless set.
 */
data class OrgDetailsUiState(
    val organization: F_2<Organization>,
    val progress: g_2<LoadState<Boolean>>,
    val fieldListUi: FieldsListScreen,
    val timelineUI: TimelineScreenProvider,
    val salesUi: LazyItemRenderer,
    val addBottomSheetVisible: Boolean = false,
    val canEdit: Boolean,
    val canAddDeal: Boolean,
    val canAddLead: Boolean,
    val canAddPerson: Boolean,
)
