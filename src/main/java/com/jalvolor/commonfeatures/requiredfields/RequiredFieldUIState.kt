package com.jalvolor.commonfeatures.requiredfields

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.jalvolor.util.DateFormatter
import com.jalvolor.utils.LocaleManager
import app.customfield2.CustomField

import kotlinx.coroutines.flow.StateFlow

/**
 * As a data class, equals, hashCode and copy cover every property, including the locale and
 * formatter helpers; copy shares those references rather than duplicating them.
 */
data class RequiredFieldUIState(
    val isOptional: Boolean,
    val stageId: State<Long?>,
    val wonPipelineId: State<Long?>,
    val lostPipelineId: State<Long?>,
    val newDealStage: Long?,
    val newDealStageName: String?,
    val isDealStatusChanged: Boolean,
    val isPipelineOrStageChanged: Boolean,
    val dealLocalId: Long?,
    val personLocalId: Long?,
    val shouldShowRequiredWarning: MutableState<Boolean>,
    val indexOfFirstUnfilledRequiredField: MutableState<Int?>,
    val isFieldsHaveReadOnly: StateFlow<Boolean>,
    val showDiscardChangesWarning: MutableState<Boolean>,
    val showRequiredFieldsUnfilledWarning: MutableState<Boolean>,
    val dealFields: DealFieldsState,
    val personFields: PersonFieldsState,
    val organizationFields: OrganizationFieldsState,
    val languageUtils: LocaleManager,
    val localeHelper: DateFormatter
) {
    /**
     * Only important fields are asked for, so the screen can be left at any time and saves on back.
     */
    val isCompleted: Boolean get() = isOptional

    /**
     * Read-only fields are kept on the screen only when the deal is closed (status) or moved to
     * another pipeline or stage; each case has its own banner text.
     */
    val isRestrictedByStatus: Boolean get() = isDealStatusChanged
    val isRestrictedByPermission: Boolean get() = isPipelineOrStageChanged

    /**
     * Required for the stage the deal is moved to, or for the pipeline it is won or lost in.
     */
    fun isRequired(field: CustomField): Boolean =
        field.isRequiredForStage(stageId.value, wonPipelineId.value, lostPipelineId.value)

    /**
     * The required-warning marks an empty required field once Continue was pressed with fields left.
     */
    fun showError(field: CustomField, isEmpty: Boolean): Boolean =
        shouldShowRequiredWarning.value && isEmpty && isRequired(field)
}
