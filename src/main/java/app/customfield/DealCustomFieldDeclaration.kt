/*
 * Defines one deal custom field: its type, key, name, options, order, group, and its stage and
 * pipeline rules for required or important.
 */
package app.customfield

import app.customfield2.CustomFieldType

/**
 * Only isAddVisible and isImportant are non-null, so every other property needs a null check
 * before use.
 */
data class DealCustomFieldDeclaration(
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
