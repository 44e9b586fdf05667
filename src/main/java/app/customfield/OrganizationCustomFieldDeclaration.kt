package app.customfield

import app.customfield2.CustomFieldType

/**
 * Matches DealCustomFieldDeclaration property for property. Only isAddVisible and isImportant
 * are non-null.
 */
data class OrganizationCustomFieldDeclaration(
    val localId: Long?,
    val remoteId: Long?,
    val isAddVisible: Boolean,
    val dataType: CustomFieldType?,
    val isImportant: Boolean,
    val customFieldKey: String?,
    val name: String?,
    val options: String?,
    val orderNumber: Int?,
    val isRequired: Boolean?,
    val importantStages: List<Long>?,
    val requiredStages: List<Long>?,
    val requiredPipelinesWon: List<Long>?,
    val requiredPipelinesLost: List<Long>?,
    val formula: String?,
    val showInAllPipelines: Boolean?,
    val isReadOnly: Boolean?,
    val isHidden: Boolean?,
    val groupId: Long?,
    val description: String?,
)
