/*
 * Reads and writes custom field rows through the custom-field DAO and the lead-label DAO, turning
 * Room rows into CustomField models and back. Per-entity reads choose a DAO query by
 * AnalyticsEntityType. DEAL with a pipeline id is the one case filtered by pipeline, and any
 * unmatched type falls through to the plain deal query. Value lists, paged or not, are mapped
 * against the field key names read for the same entity type. Saves insert each field by its view
 * type and then write one pipeline link per pipeline id.
 */
package com.jalvolor.room.datasources

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.map
import app.customfield.CustomFieldOption
import app.customfield.CustomFieldsWithValue
import app.customfield.FieldKeyName
import app.customfield.toFieldGroupRoom
import app.customfield2.CustomField
import app.customfield2.FieldGroup
import app.customfield2.FieldValue
import app.customfields2.CustomFieldDao2
import app.customfields2.LeadDao2
import app.data.repository.CustomFieldRepository
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.Filter
import com.jalvolor.models.LostReason
import com.jalvolor.room.entities.lead.groupLabels
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOn

/**
 * Implementation of [CustomFieldRepository] backed by the custom field and lead label DAOs.
 * Handles deal, person, organization and lead custom fields in one class.
 */
class CustomFieldsDataSource(
    private val customFieldsDao: CustomFieldDao2,
    private val leadLabelDao: LeadDao2
) : CustomFieldRepository {

    /** Maps every emitted page of field values to [CustomField] models for the given entity type. */
    private class PagingMapFlow(
        private val flow: Flow<PagingData<CustomFieldsWithValue>>,
        private val source: CustomFieldsDataSource,
        private val entityType: AnalyticsEntityType
    ) : Flow<PagingData<CustomField>> {
        /**
         * Wraps the downstream collector so that every PagingData from the pager is transformed
         * before it is passed on.
         */
        private class PagingMapCollector(
            private val collector: FlowCollector<PagingData<CustomField>>,
            private val source: CustomFieldsDataSource,
            private val entityType: AnalyticsEntityType
        ) : FlowCollector<PagingData<CustomFieldsWithValue>> {
            override suspend fun emit(value: PagingData<CustomFieldsWithValue>) {
                // Key names are read again for every emitted PagingData, so each page generation
                // is mapped against the key names present at that emission. The read is a blocking
                // DAO call, which runs on IO because of the outer flowOn in observeCustomFields.
                val mapper = DataFieldMapper(source.fetchEntityFields(entityType))
                val dispatcher = Dispatchers.IO.asExecutor()
                // The mapper is not run here. PagingData.map with an executor applies it to each
                // item as the pager loads pages, using IO threads.
                val mapped = value.map(dispatcher, mapper)
                collector.emit(mapped)
            }
        }
        /**
         * Collects the upstream pager flow once and forwards each mapped emission in the order
         * received.
         */
        override suspend fun collect(collector: FlowCollector<PagingData<CustomField>>) {
            flow.collect(PagingMapCollector(collector, source, entityType))
        }
    }

    /**
     * The whole lead-label list is passed to fromLeadFields, and whatever that returns, null
     * included, is the result.
     */
    override suspend fun findFirstCustomField(): CustomField? =
        leadLabelDao.getAll().fromLeadFields()

    override suspend fun findLastCustomField(): CustomField? =
        customFieldsDao.getPersonField()?.let { it.toPersonModel() }

    override suspend fun getAllCustomFields(): List<CustomField> =
        customFieldsDao.getAllPersonFields().map { it.toPersonModel() }

    override suspend fun getVisibleCustomFields(): List<CustomField> =
        customFieldsDao.getPersonFieldsByKeys(CustomField.systemCustomFields).map { it.toPersonModel() }

    override suspend fun findSelectedCustomField(): CustomField? =
        customFieldsDao.getOrganizationField()?.let { it.toOrganizationModel() }

    /**
     * Returns an empty list when the DAO has no latest deal field row. Otherwise the lost reasons
     * are parsed from that one row.
     */
    override suspend fun getFieldTypes(): List<LostReason> =
        customFieldsDao.getLatestDealField()?.let { it.parseLostReasons() } ?: emptyList()

    override fun observeCustomFields(
        localId: Long,
        pipelineId: Long?,
        entityType: AnalyticsEntityType
    ): Flow<PagingData<CustomField>> {
        val dao = customFieldsDao
        // PagingConfig takes page size 100 and prefetch distance 200. With placeholders enabled,
        // unloaded positions appear as null items until their page loads.
        val pagingSource = Pager(
            PagingConfig(PAGE_SIZE, PAGE_SIZE * 2, enablePlaceholders = true)
        ) {
            // Branches are tested top to bottom. DEAL with pipelineId 7 takes the pipeline query,
            // but DEAL with a null pipelineId fails the third test and lands in else. Any type not
            // listed also gets the plain deal query.
            when {
                entityType == AnalyticsEntityType.PERSON ->
                    dao.getPersonFieldValuesPaged(localId, CustomField.systemCustomFields)
                entityType == AnalyticsEntityType.ORG ->
                    dao.getOrganizationFieldValuesPaged(localId, CustomField.systemCustomFields)
                entityType == AnalyticsEntityType.DEAL && pipelineId != null ->
                    dao.getDealFieldValuesPagedByPipeline(localId, pipelineId, CustomField.systemCustomFields)
                entityType == AnalyticsEntityType.LEAD ->
                    dao.getLeadFieldValuesPaged(localId, CustomField.systemCustomFields)
                else ->
                    dao.getDealFieldValuesPaged(localId, CustomField.systemCustomFields)
            }
        }.flow
        // The pager flow is shifted to IO, and the second flowOn also moves the mapping collector
        // there.
        val ioFlow = pagingSource.flowOn(Dispatchers.IO)
        val mapped = PagingMapFlow(ioFlow, this, entityType)
        return mapped.flowOn(Dispatchers.IO)
    }

    override suspend fun findDefaultCustomField(): CustomField? =
        customFieldsDao.getFirstDealField()?.let { it.toDealModel() }

    /**
     * Only DEALS, PEOPLE and ORGANIZATIONS reach the DAO. Every other filter type yields an empty
     * list.
     */
    override suspend fun getCustomFieldsByFilterType(filterType: Filter.FilterType2): List<CustomField> {
        val entities = when (filterType) {
            Filter.FilterType2.DEALS -> customFieldsDao.getFieldOptions()
            Filter.FilterType2.PEOPLE -> customFieldsDao.getFieldOptionsForPerson()
            Filter.FilterType2.ORGANIZATIONS -> customFieldsDao.getFieldOptionsForOrganization()
            else -> emptyList()
        }
        return entities.map { it.toModel() }
    }

    /**
     * The delete runs first, so rows cleared by deleteAllFields are gone before the new groups are
     * inserted rather than merged with them.
     */
    override suspend fun saveCustomFieldGroups(groups: List<FieldGroup>) {
        customFieldsDao.deleteAllFields()
        customFieldsDao.insertFieldGroups(groups.map { it.toFieldGroupRoom() })
    }

    /**
     * A null pipelineId returns every deal field. Otherwise it returns only the deal fields linked
     * to that pipeline.
     */
    override suspend fun getCustomFieldsByPipelineId(pipelineId: Long?): List<CustomField> =
        if (pipelineId != null) {
            customFieldsDao.getDealFieldsByPipelineId(pipelineId).map { it.toDealModel() }
        } else {
            customFieldsDao.getAllDealFields().map { it.toDealModel() }
        }

    /**
     * Each view type clears a different table: DEAL the field groups, PERSON the field options,
     * ORGANIZATION the field values. Any other type does nothing.
     */
    override suspend fun updateViewType(customFieldViewType: CustomField.FieldViewType) {
        when (customFieldViewType) {
            CustomField.FieldViewType.DEAL -> customFieldsDao.deleteAllFieldGroups()
            CustomField.FieldViewType.PERSON -> customFieldsDao.deleteAllFieldOptions()
            CustomField.FieldViewType.ORGANIZATION -> customFieldsDao.deleteAllFieldValues()
            else -> Unit
        }
    }

    /**
     * This is not suspend, so the DAO read runs on the caller's thread. The lead items are grouped
     * by groupLabels before they are returned.
     */
    override fun getFieldGroups(localId: Long): List<FieldValue> =
        customFieldsDao.getLeadItems(localId).groupLabels()

    /**
     * With a pipeline id, the query asks for deal fields in that pipeline with the keys channel
     * and channel_id. With null, it passes an empty key list and no pipeline.
     */
    override suspend fun getVisibleFieldsByPipelineId(pipelineId: Long?): List<CustomField> =
        if (pipelineId != null) {
            customFieldsDao.getDealFieldsByPipelineAndKeys(pipelineId, listOf("channel", "channel_id"))
                .map { it.toDealModel() }
        } else {
            customFieldsDao.getDealFieldsByKeys(emptyList()).map { it.toDealModel() }
        }

    override suspend fun getEditableCustomFields(): List<CustomField> =
        customFieldsDao.getAllOrganizationFields().map { it.toOrganizationModel() }

    /**
     * Blocking counterpart of fetchCustomFields with the same branch order and mapping. Both DAO
     * reads run on the caller's thread.
     */
    override fun getCustomFieldsSync(
        localId: Long,
        pipelineId: Long?,
        entityType: AnalyticsEntityType
    ): List<CustomField> {
        // Key names are read once, before the values, so every value row below is labelled from
        // the same list.
        val fields = fetchEntityFields(entityType)
        val fieldList = fields
        // Same branch order as observeCustomFields: DEAL with a null pipelineId and any unlisted
        // type fall to the plain deal query.
        val fieldValues = when {
            entityType == AnalyticsEntityType.PERSON ->
                customFieldsDao.getPersonFieldValues(localId, CustomField.systemCustomFields)
            entityType == AnalyticsEntityType.ORG ->
                customFieldsDao.getOrganizationFieldValues(localId, CustomField.systemCustomFields)
            entityType == AnalyticsEntityType.DEAL && pipelineId != null ->
                customFieldsDao.getDealFieldValuesByPipeline(localId, pipelineId, CustomField.systemCustomFields)
            entityType == AnalyticsEntityType.LEAD ->
                customFieldsDao.getLeadFieldValues(localId, CustomField.systemCustomFields)
            else ->
                customFieldsDao.getDealFieldValues(localId, CustomField.systemCustomFields)
        }
        // Every row, whatever its entity type, goes through toDealModelWithFields with the key
        // names read above.
        return fieldValues.map { it.toDealModelWithFields(fieldList) }
    }

    /**
     * Same queries and mapping as getCustomFieldsSync. It does not switch dispatcher itself, so
     * the blocking DAO reads run on the calling coroutine's dispatcher.
     */
    override suspend fun fetchCustomFields(
        localId: Long,
        pipelineId: Long?,
        entityType: AnalyticsEntityType
    ): List<CustomField> {
        val fields = fetchEntityFields(entityType)
        val fieldList = fields
        val fieldValues = when {
            entityType == AnalyticsEntityType.PERSON ->
                customFieldsDao.getPersonFieldValues(localId, CustomField.systemCustomFields)
            entityType == AnalyticsEntityType.ORG ->
                customFieldsDao.getOrganizationFieldValues(localId, CustomField.systemCustomFields)
            entityType == AnalyticsEntityType.DEAL && pipelineId != null ->
                customFieldsDao.getDealFieldValuesByPipeline(localId, pipelineId, CustomField.systemCustomFields)
            entityType == AnalyticsEntityType.LEAD ->
                customFieldsDao.getLeadFieldValues(localId, CustomField.systemCustomFields)
            else ->
                customFieldsDao.getDealFieldValues(localId, CustomField.systemCustomFields)
        }
        return fieldValues.map { it.toDealModelWithFields(fieldList) }
    }

    override suspend fun getPendingCustomFields(): List<CustomField> =
        customFieldsDao.getOrganizationFieldsByKeys(emptyList()).map { it.toOrganizationModel() }

    override suspend fun saveCustomFields(customFields: List<CustomField>) {
        // Fields are handled one at a time in list order: the delete (DEAL only), then the insert
        // and the pipeline links. A field listed twice goes through the whole cycle twice.
        customFields.forEach { field ->
            if (field.fieldViewType == CustomField.FieldViewType.DEAL) {
                // Only DEAL fields have their pipeline links deleted before reinsertion, by the
                // field's remote id. A field with no remote id deletes by -1.
                customFieldsDao.deleteFieldById(field.getData() ?: -1L)
            }
            // The row id returned by the insert is discarded here.
            saveCustomField(field)
        }
    }

    /**
     * Returns the insert result for DEAL, PERSON or ORGANIZATION, or -1 for any other view type.
     * Pipeline links are still written in that -1 case.
     */
    suspend fun saveCustomField(customField: CustomField): Long {
        val fieldId = when (customField.fieldViewType) {
            CustomField.FieldViewType.DEAL ->
                customFieldsDao.insertDealField(customField.toEntity())
            CustomField.FieldViewType.PERSON ->
                customFieldsDao.insertPersonField(customField.toPersonEntity())
            CustomField.FieldViewType.ORGANIZATION ->
                customFieldsDao.insertOrganizationField(customField.toOrganizationEntity())
            else -> -1L
        }
        // Makes one updateField call per pipeline, keyed by the field's remote id, as the pipeline
        // links join on it, or -1 when it is null. An empty pipelineIdList writes nothing.
        customField.pipelineIdList.forEach { pipelineId ->
            customFieldsDao.updateField(CustomFieldOption(customField.getData() ?: -1L, pipelineId))
        }
        return fieldId
    }

    /**
     * PERSON and ORG read their own field groups. DEAL, LEAD and every other type read all field
     * groups. It is called from the paged, blocking and suspend read paths alike.
     */
    private fun fetchEntityFields(entityType: AnalyticsEntityType): List<FieldKeyName> {
        return when {
            entityType == AnalyticsEntityType.PERSON ->
                customFieldsDao.getFieldGroupsForPerson()
            entityType == AnalyticsEntityType.ORG ->
                customFieldsDao.getFieldGroupsForOrganization()
            else ->
                customFieldsDao.getAllFieldGroups()
        }
    }

    /**
     * Function object passed to PagingData.map. It holds the key names captured for one emission,
     * so all items of that generation share them.
     */
    private class DataFieldMapper(
        private val keys: List<FieldKeyName>
    ) : (CustomFieldsWithValue) -> CustomField {
        override fun invoke(dataField: CustomFieldsWithValue): CustomField =
            dataField.toDealModelWithFields(keys)
    }

    companion object {
        /**
         * Used as the page size and, doubled, as the prefetch distance in observeCustomFields.
         */
        private const val PAGE_SIZE = 100
    }
}
