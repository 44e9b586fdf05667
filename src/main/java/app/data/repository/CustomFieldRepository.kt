/*
 * Contract for storing and querying custom fields and their groups, in suspending, non-suspending
 * and observed forms. Field lists for one local id, optional pipeline and entity type come three
 * ways: a paged Flow, a direct list and a suspending fetch. Other queries narrow by filter type,
 * pipeline or visibility, or return one first, last, selected or default field, each of which may
 * be absent.
 */
package app.data.repository

import androidx.paging.PagingData
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.Filter.FilterType2
import com.jalvolor.models.LostReason
import app.customfield2.CustomField
import app.customfield2.FieldGroup
import app.customfield2.FieldValue
import kotlinx.coroutines.flow.Flow

interface CustomFieldRepository {
    suspend fun saveCustomFieldGroups(groups: List<FieldGroup>)

    suspend fun getEditableCustomFields(): List<CustomField>
    suspend fun getCustomFieldsByFilterType(filterType: FilterType2): List<CustomField>

    fun observeCustomFields(
        localId: Long,
        pipelineId: Long?,
        entityType: AnalyticsEntityType
    ): Flow<PagingData<CustomField>>

    /**
     * Unlike fetchCustomFields, this is not suspending and returns the list directly, so it runs
     * on the caller's thread.
     */
    fun getCustomFieldsSync(
        localId: Long,
        pipelineId: Long?,
        entityType: AnalyticsEntityType
    ): List<CustomField>

    suspend fun fetchCustomFields(localId: Long,
                                  pipelineId: Long?,
                                  entityType: AnalyticsEntityType): List<CustomField>

    suspend fun saveCustomFields(customFields: List<CustomField>)

    fun getFieldGroups(localId: Long): List<FieldValue>

    suspend fun getPendingCustomFields(): List<CustomField>

    suspend fun getAllCustomFields(): List<CustomField>
    suspend fun getVisibleCustomFields(): List<CustomField>

    suspend fun findLastCustomField(): CustomField?

    suspend fun findFirstCustomField(): CustomField?

    suspend fun updateViewType(customFieldViewType: CustomField.FieldViewType)

    suspend fun getFieldTypes(): List<LostReason>
    suspend fun findSelectedCustomField(): CustomField?

    suspend fun findDefaultCustomField(): CustomField?

    suspend fun getCustomFieldsByPipelineId(pipelineId: Long?): List<CustomField>
    suspend fun getVisibleFieldsByPipelineId(pipelineId: Long?): List<CustomField>
}
