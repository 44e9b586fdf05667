/*
 * Carries the display state of one custom field as a data class compared by value; progress alone
 * is a live StateFlow, so load changes reach observers without copying the state.
 */
package com.jalvolor.customfield.compose

import router.args.Option
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.LoadState
import app.customfield2.CustomFieldType
import app.customfield2.ResultStatus
import kotlinx.coroutines.flow.StateFlow
import app.models.organization.OrganizationBase

/**
 * The last five properties have defaults (editable, not read-only, no description dialog or text,
 * no entity type), so callers may omit them.
 */
data class CustomFieldsUIState(
    val progress: StateFlow<LoadState<Boolean>>,
    val mainValue: String?,
    val secondaryValue: String?,
    val name: String?,
    val fieldType: CustomFieldType?,
    val customFieldContact: OrganizationBase?,
    val currencyString: String?,
    val dateOrTime: String?,
    val dateOrTimeRange: String?,
    val options: List<Option>,
    val formulaResult: ResultStatus?,
    val showDescriptionDialog: Boolean = false,
    val description: String? = null,
    val isReadOnly: Boolean = false,
    val canEdit: Boolean = true,
    val entityType: AnalyticsEntityType? = null,
)
