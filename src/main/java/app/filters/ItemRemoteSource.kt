package app.filters

import app.customfield2.CustomField
import app.customfield2.CustomFieldOption
import app.customfield2.CustomFieldRules
import app.customfield2.FieldGroup
import com.jalvolor.models.PageResponse

interface ItemRemoteSource {
    suspend fun getFieldGroups(): List<FieldGroup?>?
    suspend fun getItemsByType(type: CustomField.FieldViewType?, start: Int, limit: Int): PageResponse<MutableList<CustomField?>?>
    suspend fun getCustomFieldOptions(): List<CustomFieldOption?>?
    suspend fun getCustomFieldRules(): CustomFieldRules?
}
