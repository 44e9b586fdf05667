/*
 * Fetches custom field metadata: nullable group names and priority options, a non-null page of
 * fields for one view type, and data quality rules.
 */
package app.filters

import app.customfield2.CustomField
import app.customfield2.CustomFieldOption
import app.customfield2.CustomFieldRules
import app.customfield2.FieldGroup
import com.jalvolor.models.PageResponse

interface ItemRemoteSource {
    suspend fun getFieldGroupNames(): List<FieldGroup>?
    suspend fun getItemsByType(type: CustomField.FieldViewType, start: Int, limit: Int): PageResponse<List<CustomField>?>
    suspend fun fetchPriorityOptions(): List<CustomFieldOption>?
    suspend fun fetchDataQualityRules(): CustomFieldRules
}
