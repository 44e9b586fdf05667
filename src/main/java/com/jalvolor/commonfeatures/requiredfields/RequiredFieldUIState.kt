package com.jalvolor.commonfeatures.requiredfields

import androidx.compose.runtime.D1_2
import androidx.compose.runtime.p0_2

import com.jalvolor.util.DateFormatter
import com.jalvolor.utils.LocaleManager

import kotlinx.coroutines.flow.P_2

/**
 * As a data class, equals, hashCode and copy cover every property, including the locale and
 * formatter helpers; copy shares those references rather than duplicating them.
 */
data class RequiredFieldUIState(
    val isOptional: Boolean,
    val dealStage: D1_2<Long>,
    val isWon: D1_2<Long>,
    val isLost: D1_2<Long>,
    val newDealStage: Long?,
    val newDealStageName: String?,
    val isDealStatusChanged: Boolean,
    val isPipelineOrStageChanged: Boolean,
    val dealLocalId: Long?,
    val personLocalId: Long?,
    val shouldShowRequiredWarning: p0_2<Boolean>,
    val indexOfFirstUnfilledRequiredField: p0_2<Int>,
    val isFieldsHaveReadOnly: P_2<Boolean>,
    val showDiscardChangesWarning: p0_2<Boolean>,
    val showRequiredFieldsUnfilledWarning: p0_2<Boolean>,
    val dealFields: DealFieldsState,
    val personFields: PersonFieldsState,
    val organizationFields: OrganizationFieldsState,
    val languageUtils: LocaleManager,
    val localeHelper: DateFormatter
)
