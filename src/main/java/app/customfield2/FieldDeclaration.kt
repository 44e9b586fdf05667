/*
 * Describes one custom field's definition as a Serializable data class, with mostly mutable
 * properties: identity and type, display order and options, stage and pipeline requirements, a
 * formula, read-only and hidden flags, and group membership with fill counts. Only data must be
 * given; every other property has a default, so callers set just what they know.
 */
package app.customfield2

import com.jalvolor.models.ModelData
import java.io.Serializable

data class FieldDeclaration(
    val data: ModelData,
    var key: String? = null,
    var name: String? = null,
    var fieldType: CustomFieldType = CustomFieldType.NONE,
    var fieldViewType: CustomField.FieldViewType = CustomField.FieldViewType.NONE,
    var orderNumber: Int? = null,
    var options: List<CustomFieldOption>? = null,
    var addVisibleFlag: Boolean = true,

    var stringId: Int? = null, // Id to localized string of the field name
    var isRequired: Boolean = false,

    // Stage rule
    var importantStages: List<Long> = listOf(),
    var requiredStages: List<Long> = listOf(),
    var requiredPipelinesWon: List<Long> = listOf(),
    var requiredPipelinesLost: List<Long> = listOf(),

    var formula: String? = null,

    val showInAllPipelines: Boolean = true,
    val pipelineIdList: List<Long> = listOf(),

    val isReadOnly: Boolean = false,
    val isHidden: Boolean = false,

    val groupId: Long? = null,
    val groupName: String? = null,
    val description: String? = null,

    val groupTotal: Int? = null,
    val groupFilled: Int? = null
) : Serializable
