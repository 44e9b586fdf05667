/*
 * Immutable state for a custom-field screen. It combines plain values, such as which groups and
 * super groups are expanded and several display flags, with flows the screen collects for paged
 * field items, unfilled counts, the stage id, visibility options and per-entity records. The
 * entity flows are nullable, so any of them can be absent.
 */
package com.jalvolor.customfield.viewmodel

import androidx.paging.PagingData
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.repositories.CustomFieldRepository as CustomFieldsRepository
import com.jalvolor.uikit.util.FlowWithInitial
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import visibility.CustomFieldVisibilityOption

data class FieldsUiModel(
    val entityType: AnalyticsEntityType,
    val fields: Flow<PagingData<CustomFieldListItem>>,
    val openedGroupIds: Set<Long>,
    val openedSuperGroupIds: Set<String>,
    val showVisibleTo: Boolean,
    val fieldsCount: SharedFlow<CustomFieldsRepository.UnfilledCounts?>,
    val stageId: StateFlow<Long?>,
    val requiredWarningShown: Boolean = false,
    val deal: SharedFlow<DealFieldUiModel?>?,
    val person: SharedFlow<PersonFieldUiModel?>?,
    val organization: SharedFlow<OrganizationFieldUiModel?>?,
    val lead: SharedFlow<LeadFieldUiModel?>?,
    val visibleToOptions: FlowWithInitial<List<CustomFieldVisibilityOption>?>,
    val isArchivedOrDeleted: Boolean = false,
)
