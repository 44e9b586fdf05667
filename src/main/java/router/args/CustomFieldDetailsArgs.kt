package router.args

import app.customfield2.CustomFieldType
import com.jalvolor.models.AnalyticsEntityType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One custom field as its details screen shows and edits it (CustomField.toDetailsModel).
 */
@Serializable
@SerialName("com.jalvolor.router.args.CustomFieldDetailsArgs")
data class CustomFieldDetailsArgs(
    val name: String?,
    val value: String?,
    val secondaryValue: String?,
    val fieldType: CustomFieldType?,
    val formula: String?,
    val description: String?,
    val options: List<Option>,
    val dealId: Long?,
    val key: String?,
    val isReadOnly: Boolean,
    val canEdit: Boolean,
    val entityType: AnalyticsEntityType?,
)
