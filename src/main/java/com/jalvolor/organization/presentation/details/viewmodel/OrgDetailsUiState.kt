/*
 * Holds what the organization details screen renders: organization and progress streams, providers
 * for fields, timeline and sales, and visibility and permission flags. The four can* flags have no
 * defaults and must be set by the caller; updates go through copy.
 */
package com.jalvolor.organization.presentation.details.viewmodel

import com.jalvolor.models.LoadState
import com.jalvolor.uikit.compose.ui.FieldsListScreen
import com.jalvolor.uikit.compose.ui.TimelineScreenProvider
import app.models.organization.Organization
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import ui.lazyitems.LazyItemRenderer

data class OrgDetailsUiState(
    val organization: Flow<Organization?>,
    val progress: StateFlow<LoadState<Boolean>>,
    val fieldListUi: FieldsListScreen,
    val timelineUI: TimelineScreenProvider,
    val salesUi: LazyItemRenderer,
    val addBottomSheetVisible: Boolean = false,
    val canEdit: Boolean,
    val canAddDeal: Boolean,
    val canAddLead: Boolean,
    val canAddPerson: Boolean,
    val isLoading: Boolean = false,
)
