package com.jalvolor.customfield.viewmodel

import androidx.paging.PagingData
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.repositories.CustomFieldsRepository
import com.jalvolor.uikit.util.FlowWithInitial
import kotlinx.coroutines.flow.F_2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.P_2
import visibility.CustomFieldVisibilityOption

/**
 * Screen state for one entity type's fields. The deal, person, organization and lead flows are
 * nullable, and the two flags default to false when omitted.
 */
data class FieldsUiModel(
    val entityType: AnalyticsEntityType,
    val fields: Flow<PagingData<FieldItem>>,
    val openedGroupIds: Set<Long>,
    val openedSuperGroupIds: Set<String>,
    val showVisibleTo: Boolean,
    val fieldsCount: F_2<CustomFieldsRepository.UnfilledCounts>,
    val stageId: P_2<Long>,
    val requiredWarningShown: Boolean = false,
    val deal: F_2<DealFieldUiModel>?,
    val person: F_2<PersonFieldUiModel>?,
    val organization: F_2<OrganizationFieldUiModel>?,
    val lead: F_2<LeadFieldUiModel>?,
    val visibleToOptions: FlowWithInitial<List<CustomFieldVisibilityOption>?>,
    val isArchivedOrDeleted: Boolean = false,
)
