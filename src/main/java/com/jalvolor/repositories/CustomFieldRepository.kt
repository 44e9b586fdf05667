/*
 * Keeps custom field definitions and values in step between a remote source and local storage, and
 * counts how many required or important fields an entity still leaves empty. syncAllFields fetches
 * the data quality rules once, downloads the deal, person and organization fields page by page
 * with those rules applied, and then stores activity priorities and field group names. Most reads
 * are single local queries wrapped in transactionManager.runInTransaction. The observe methods
 * turn entity flows into flows of field lists or UnfilledCounts, recomputing on each emission.
 * calculateDealUnfilledCounts adds the counts of the deal's organization (getParticipantCounts)
 * and person (countOrganizationFieldsForDeal with the organization part turned off) to the deal's
 * own counts.
 */
package com.jalvolor.repositories

import android.text.TextUtils
import androidx.paging.PagingData
import app.customfield2.CustomField
import app.customfield2.CustomFieldRules
import app.customfield2.CustomFieldType
import app.customfield2.FieldValue
import app.data.repository.CustomFieldRepository as CustomFieldsLocalDataSource
import app.data.repository.DealRepository as DealLocalDatasource
import app.data.repository.LeadRepository as LeadDetailsLocalDatasource
import app.data.repository.OrganizationRepository as OrganizationLocalDatasource
import app.data.repository.PersonRepository as PersonLocalDatasource
import app.filters.ItemRemoteSource as CustomFieldsRemoteDatasource
import app.lead2.Lead
import app.models.organization.Organization
import app.models.organization.Person
import com.google.gson.JsonObject
import com.jalvolor.common.database.JalvolorTransactionManager
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.Deal
import com.jalvolor.models.DealStatus
import com.jalvolor.models.Filter
import com.jalvolor.models.LostReason
import com.jalvolor.sharedpreferences.main.SessionPrefs
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import remoteconfig.RemoteConfig
import java.util.NoSuchElementException

/**
 * All dependencies are resolved lazily through Kodein's by instance() from the di passed in, so
 * nothing is looked up until a property is first read.
 */
@Suppress("LateinitUsage", "TooManyFunctions")
class CustomFieldRepository(override val di: DI) : DIAware {
    /**
     * These four entity sources are used only to observe an entity for recounting or repaging, and
     * to load organizations and persons by local id when resolving "sql_id_" references.
     */
    private val dealLocalDatasource: DealLocalDatasource by instance()
    private val personLocalDatasource: PersonLocalDatasource by instance()
    private val organizationLocalDatasource: OrganizationLocalDatasource by instance()
    private val leadDataSource: LeadDetailsLocalDatasource by instance()
    val transactionManager: JalvolorTransactionManager by instance()

    val remote: CustomFieldsRemoteDatasource by instance()
    /**
     * local and customFieldDao have the same type and no tag, so both come from the same Kodein
     * binding; observeCustomFields reads through customFieldDao and every other method reads
     * through local.
     */
    val local: CustomFieldsLocalDataSource by instance()
    val customFieldDao: CustomFieldsLocalDataSource by instance()
    /**
     * Receives the activity priority options and the serialized visibility field written during
     * sync.
     */
    val sessionPrefs: SessionPrefs by instance()
    /**
     * Read only for the flag that zeroes the counts of archived or deleted deals.
     */
    val remoteConfig: RemoteConfig by instance()

    /**
     * Maps each deal to (remote id, pipeline id) for observeCustomFields; a null deal becomes
     * (null, null).
     */
    fun dealIds(deals: Flow<Deal?>) =
        deals.map { deal -> deal?.jalvolorId to deal?.pipelineId }

    /**
     * Persons, organizations and leads have no pipeline, so the second half of their pair is
     * always null.
     */
    fun personIds(persons: Flow<Person?>) =
        persons.map { person -> person?.jalvolorId to null }

    fun organizationIds(organizations: Flow<Organization?>) =
        organizations.map { organization -> organization?.jalvolorId to null }

    fun leadIds(leads: Flow<Lead?>) =
        leads.map { lead -> lead?.jalvolorId to null }

    /**
     * flatMapLatest drops the previous field query whenever a new id pair arrives. For example, a
     * deal with no remote id, local id 5 and pipeline 3 is observed as (5, 3, DEAL) until it gets
     * a remote id, after which that remote id is used.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun observeCustomFields(
        entityIds: Flow<Pair<Long?, Long?>>,
        entityLocalId: Long,
        entityType: AnalyticsEntityType,
    ) = entityIds.flatMapLatest { (jalvolorId, pipelineId) ->
        // Falls back to the local id while the entity has no remote id
        customFieldDao.observeCustomFields(jalvolorId ?: entityLocalId, pipelineId, entityType)
    }

    /**
     * This method and the wrappers below through getFirstFieldFromLocal each run exactly one local
     * query inside runInTransaction and return its result unchanged.
     */
    suspend fun getFirstCustomField(): CustomField? = transactionManager.runInTransaction {
        local.findFirstCustomField()
    }

    suspend fun getCustomFieldsLocal(): List<LostReason> = transactionManager.runInTransaction {
        local.getFieldTypes()
    }

    suspend fun getPipelines(): List<CustomField> = transactionManager.runInTransaction {
        local.getAllCustomFields()
    }

    suspend fun getAllCustomFields(): List<CustomField> = transactionManager.runInTransaction {
        local.getVisibleCustomFields()
    }

    suspend fun getCustomFieldSingle(): CustomField? = transactionManager.runInTransaction {
        local.findSelectedCustomField()
    }

    suspend fun getFieldsForPersons(): List<CustomField> = transactionManager.runInTransaction {
        local.getEditableCustomFields()
    }

    suspend fun getPersonFields(): List<CustomField> = transactionManager.runInTransaction {
        local.getPendingCustomFields()
    }

    /**
     * Runs the same local query as getFirstFieldFromLocal below.
     */
    suspend fun getDealFieldSingle(): CustomField? = transactionManager.runInTransaction {
        local.findDefaultCustomField()
    }

    /** The deal label field (its options are the deal labels that the pipeline and the deal's label picker show). */
    suspend fun getFirstFieldFromLocal(): CustomField? = transactionManager.runInTransaction {
        local.findDefaultCustomField()
    }

    /**
     * Both totals count fields that are empty and important or required, so a field that is both
     * is counted once in each total but also once in requiredCount and once in importantCount. The
     * read-only exclusion applies only to stored custom field values; built-in keys raise both
     * totals together.
     */
    class UnfilledCounts(
        val totalUnfilledCount: Int,
        val totalUnfilledCountWithoutReadOnly: Int,
        val requiredCount: Int,
        val importantCount: Int
    )

    /**
     * Recomputes the organization counts each time the organization row emits.
     */
    fun observeOrganizationCounts(
        localId: Long,
        stage: Long?
    ): Flow<UnfilledCounts> = organizationLocalDatasource.observeByLocalId(localId)
        .map { org ->
            getParticipantCounts(org, stage)
        }

    /**
     * Passes true so that the counts of the person's organization are added to the person's own.
     */
    fun observePersonCounts(
        localId: Long,
        stage: Long?
    ): Flow<UnfilledCounts> = personLocalDatasource.getPersonFlow(localId)
        .map { person ->
            countOrganizationFieldsForDeal(person, stage, true)
        }

    /**
     * Passes no new status, so no won or lost pipeline rules take part in the count.
     */
    fun observeDealCounts(localId: Long): Flow<UnfilledCounts> = dealLocalDatasource.observeDeal(localId)
        .map { deal ->
            calculateDealUnfilledCounts(deal, null)
        }

    /**
     * Unlike the reads above, this query is not wrapped in a transaction.
     */
    suspend fun getFieldsForEntity(
        localId: Long,
        pipelineId: Long?,
        entityType: AnalyticsEntityType
    ): List<CustomField>? = local.fetchCustomFields(localId, pipelineId, entityType)

    /**
     * Returns the custom deal fields, recognised by their 40 character keys.
     */
    suspend fun getDealsByEntity(): List<CustomField> = transactionManager.runInTransaction {
        // Uses a null pipeline, and a null key fails the length check, so fields without a key are
        // dropped.
        local.getCustomFieldsByPipelineId(null).filter { it.key?.length == 40 }
    }

    suspend fun getCustomFieldsByFilterType(filterType: Filter.FilterType2): List<CustomField> =
        transactionManager.runInTransaction {
            local.getCustomFieldsByFilterType(filterType)
        }

    suspend fun getDealFieldsList(pipelineId: Long?): List<CustomField> = transactionManager.runInTransaction {
        local.getVisibleFieldsByPipelineId(pipelineId)
    }

    suspend fun getDealFields(pipelineId: Long?): List<CustomField> = transactionManager.runInTransaction {
        local.getCustomFieldsByPipelineId(pipelineId)
    }

    /**
     * Equivalent to getDealFields; kept so getActiveFields can ask for every pipeline with null.
     */
    suspend fun getFieldsForPipeline(pipelineId: Long?): List<CustomField> = getDealFields(pipelineId)

    /**
     * DEAL reads the fields of every pipeline, PERSON the pending fields and ORG the visible
     * fields; LEAD and every other type give an empty list. Hidden fields are removed in every
     * case.
     */
    suspend fun getActiveFields(entityType: AnalyticsEntityType): List<CustomField> {
        val fields = when (entityType) {
            AnalyticsEntityType.DEAL -> getFieldsForPipeline(null)
            AnalyticsEntityType.PERSON -> getPersonFields()
            AnalyticsEntityType.ORG -> getAllCustomFields()
            else -> emptyList()
        }
        return fields.filter { !it.isHidden }
    }

    /**
     * Pages the fields of the given entity again each time the entity itself changes.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun observeFieldsForEntity(
        entityLocalId: Long,
        entityType: AnalyticsEntityType
    ): Flow<PagingData<CustomField>> {
        // map { } turns each entity emission into Unit, so only the fact of a change matters; an
        // unknown type emits once, so its fields are paged once and never refreshed.
        val entityChanges: Flow<Unit> = when (entityType) {
            AnalyticsEntityType.DEAL -> dealLocalDatasource.observeDeal(entityLocalId).map { }
            AnalyticsEntityType.PERSON -> personLocalDatasource.getPersonFlow(entityLocalId).map { }
            AnalyticsEntityType.ORG -> organizationLocalDatasource.observeByLocalId(entityLocalId).map { }
            AnalyticsEntityType.LEAD -> leadDataSource.observeLead(entityLocalId).map { }
            else -> flow { emit(Unit) }
        }
        // Each entity change restarts the field query, always with the local id and no pipeline.
        return entityChanges.flatMapLatest {
            local.observeCustomFields(entityLocalId, null, entityType)
        }
    }

    /**
     * Replaces "sql_id_" prefixed local references to organizations and persons
     * with their remote ids, or with an empty value while they are not synced yet.
     */
    fun replaceLocalIdsWithRemoteIds(
        localId: Long,
        fieldsToUpdate: List<FieldValue>,
        viewType: AnalyticsEntityType
    ) {
        // Reads the stored values synchronously, with no pipeline, for the given entity.
        for (customField in local.getCustomFieldsSync(localId, null, viewType)) {
            // Declared inside the loop, so every field starts from 0 and no id leaks from the
            // previous field.
            var sqlId = 0L
            if (CustomFieldType.ORGANIZATION == customField.fieldType &&
                !TextUtils.isEmpty(customField.valueText)
            ) {
                if (customField.valueText?.startsWith("sql_id_") == true) {
                    // Drops the seven characters of "sql_id_", so "sql_id_42" yields 42; a
                    // non-numeric rest makes toLong throw NumberFormatException out of this
                    // method.
                    val idText = customField.valueText?.substring(7)
                    if (idText != null) {
                        sqlId = idText.toLong()
                    }
                    val organization = organizationLocalDatasource.getByLocalIdSync(sqlId)
                    // A missing or unsynced organization gives an empty value, so no local id is
                    // copied onward.
                    if (organization != null && organization.data.isSynced()) {
                        customField.valueText = organization.jalvolorId.toString()
                    } else {
                        customField.valueText = ""
                    }
                    // The new text goes into the loaded field object and into the first FieldValue
                    // with the same key, if any; this method itself does not save the field.
                    fieldsToUpdate.firstOrNull { it.key == customField.key }?.value = customField.valueText
                    // Moves to the next field; an organization field could not match the person
                    // branch below anyway.
                    continue
                }
            }
            if (CustomFieldType.PERSON == customField.fieldType &&
                !TextUtils.isEmpty(customField.valueText)
            ) {
                if (customField.valueText!!.startsWith("sql_id_")) {
                    val idText = customField.valueText?.substring(7)
                    if (idText != null) {
                        sqlId = idText.toLong()
                    }
                    val person = personLocalDatasource.getPersonByLocalId(sqlId)
                    if (person != null && person.data.isSynced()) {
                        // String concatenation turns the remote id into its decimal text, the same
                        // form as the organization branch.
                        customField.valueText = "" + person.jalvolorId
                    } else {
                        customField.valueText = ""
                    }
                    fieldsToUpdate.firstOrNull { it.key == customField.key }?.value = customField.valueText
                }
            }
        }
    }

    /**
     * Does nothing when there is no target object.
     */
    fun addFieldsToJson(fields: List<FieldValue>, objectToAddTo: JsonObject?) {
        if (objectToAddTo == null) return

        fields.forEach { field ->
            try {
                // A field with key k writes k, and each of its secondary values is written under k
                // followed by that entry's suffix. A field that throws one of the caught
                // exceptions has its stack trace printed, and the loop goes on with the next
                // field.
                objectToAddTo.addProperty(field.key, field.value)
                field.list.forEach { secondaryField ->
                    objectToAddTo.addProperty(field.key + secondaryField.suffix, secondaryField.secondaryValue)
                }
            } catch (ex: JSONException) {
                ex.printStackTrace()
            } catch (ex: NoSuchElementException) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Reports whether a stage or status change would leave every required field filled. Null
     * arguments keep the deal's current stage or status, the changes go to the object from
     * deal.copy(), and nothing is saved. Passing WON or LOST brings that pipeline's won or lost
     * rules into the count; an archived or deleted deal under the remote flag counts zero and so
     * always passes.
     */
    suspend fun updateDealStage(
        deal: Deal,
        newStage: Long?,
        newStatus: DealStatus?
    ): Boolean {
        val updatedDeal = deal.copy()
        if (newStage != null) {
            updatedDeal.stage = newStage
        }
        if (newStatus != null) {
            updatedDeal.status = newStatus
        }
        val counts = calculateDealUnfilledCounts(updatedDeal, newStatus)
        return counts.requiredCount == 0
    }

    /**
     * downloadCustomFields calls this once per page, so each page is stored in its own
     * transaction.
     */
    suspend fun saveCustomFields(customFields: List<CustomField>) {
        transactionManager.runInTransaction {
            local.saveCustomFields(customFields)
        }
    }

    /**
     * Steps run in this order and any exception stops the later ones; the rules are fetched once
     * and shared by all three field types.
     */
    suspend fun syncAllFields() {
        val dataQualityRules = getDataQualityRules()
        downloadCustomFields(CustomField.FieldViewType.DEAL, dataQualityRules)
        downloadCustomFields(CustomField.FieldViewType.PERSON, dataQualityRules)
        downloadCustomFields(CustomField.FieldViewType.ORGANIZATION, dataQualityRules)
        syncCustomFields()
        syncFieldTypes()
    }

    /**
     * Stores the remote priority options in session preferences as they are, without a
     * transaction.
     */
    private suspend fun syncCustomFields() {
        val remoteFields = remote.fetchPriorityOptions()
        sessionPrefs.activityPriorities = remoteFields
    }

    private suspend fun syncFieldTypes() {
        val fieldTypes = remote.getFieldGroupNames()
        // A null or empty answer keeps whatever groups were stored before.
        if (fieldTypes.isNullOrEmpty()) {
            return
        }
        local.saveCustomFieldGroups(fieldTypes)
    }

    private suspend fun getDataQualityRules(): CustomFieldRules = remote.fetchDataQualityRules()

    /**
     * Calls updateViewType for the given view type inside a transaction; downloadCustomFields
     * calls it only before storing the first page of that type.
     */
    private suspend fun deleteCustomFields(customFieldViewType: CustomField.FieldViewType) {
        transactionManager.runInTransaction {
            local.updateViewType(customFieldViewType)
        }
    }

    /**
     * Downloads the fields of the given type page by page, applies the data quality
     * rules to them and stores them, replacing the old ones on the first page.
     */
    private suspend fun downloadCustomFields(
        type: CustomField.FieldViewType,
        dataQualityRules: CustomFieldRules
    ) {
        // start is the offset and 100 the page size, so requests go out at 0, 100, 200 and so on
        // until the response says there is no next page.
        var start = 0
        var hasMore = true
        while (hasMore) {
            val response = remote.getItemsByType(type, start, 100)
            // The old fields are replaced only when the first page has data, so an empty first
            // response keeps the stored fields; the delete and the save run in separate
            // transactions.
            if (start == 0 && !response.data.isNullOrEmpty()) {
                deleteCustomFields(type)
            }
            val customFields = response.data
            if (customFields != null) {
                for (customField in customFields) {
                    // Only the first rule whose key and view type both match is used; rules for
                    // other view types never apply.
                    val importantRule = dataQualityRules.importantFieldRule.firstOrNull {
                        customField.key == it.key && customField.fieldViewType == it.type
                    }
                    if (importantRule != null) {
                        customField.importantStages = importantRule.importantStages
                    }
                    val requiredRule = dataQualityRules.requiredFieldRule.firstOrNull {
                        customField.key == it.key && customField.fieldViewType == it.type
                    }
                    // A field without a required rule keeps whatever required flag and stages came
                    // in the response.
                    if (requiredRule != null) {
                        customField.isRequired = true
                        customField.requiredStages = requiredRule.requiredStages
                        customField.requiredPipelinesWon = requiredRule.requiredPipelinesWon
                        customField.requiredPipelinesLost = requiredRule.requiredPipelinesLost
                    }
                }
                saveCustomFields(customFields)
            }
            // Checked on every person page; saveVisibilityFieldOptions returns at once when the
            // page has no "visible_to" field, so the stored value is only overwritten by a page
            // that contains it.
            if (type == CustomField.FieldViewType.PERSON) {
                saveVisibilityFieldOptions(response.data?.firstOrNull { it.key == "visible_to" })
            }
            // The offset always moves by the full page size, whatever number of fields the page
            // held.
            hasMore = response.hasNextPage
            start += 100
        }
    }

    /**
     * Writes JSON of the form {"options":[{"id","label","color"}],"id","key"} to session
     * preferences; org.json putOpt leaves out any key whose value is null.
     */
    private fun saveVisibilityFieldOptions(visibilityField: CustomField?) {
        if (null == visibilityField) {
            return
        }

        val jsonObject = JSONObject()
        val optionsJsonArray = JSONArray()

        visibilityField.options?.forEach { option ->
            val jsonObjectOption = JSONObject()
            jsonObjectOption.putOpt("id", option.id)
            jsonObjectOption.putOpt("label", option.label)
            jsonObjectOption.putOpt("color", option.color)
            optionsJsonArray.put(jsonObjectOption)
        }

        jsonObject.putOpt("options", optionsJsonArray)
        jsonObject.putOpt("id", visibilityField.id)
        jsonObject.putOpt("key", visibilityField.key)

        sessionPrefs.contactsVisibilityFields = jsonObject.toString()
    }

    /**
     * For a DATE_RANGE with valueText "" and secondaryValue "10:00" the result is false; for any
     * other type only valueText is checked and secondaryValue is ignored.
     */
    private fun isFieldEmpty(customField: CustomField): Boolean {
        val isTimeOrDateRange = customField.fieldType == CustomFieldType.TIME_RANGE ||
                customField.fieldType == CustomFieldType.DATE_RANGE

        // A range is only empty when both of its ends are empty
        val isRangeFieldEmpty = isTimeOrDateRange && customField.valueText.isNullOrEmpty() &&
                customField.secondaryValue.isNullOrEmpty()
        val isRegularFieldEmpty = !isTimeOrDateRange && customField.valueText.isNullOrEmpty()

        return isRangeFieldEmpty || isRegularFieldEmpty
    }

    /**
     * Counts the empty required and important fields of a person, optionally adding those of the
     * person's organization. Importance uses the given stage, while isRequiredForStage is called
     * without arguments here.
     */
    @Suppress("CyclomaticComplexMethod")
    private suspend fun countOrganizationFieldsForDeal(
        entity: Person?,
        stage: Long?,
        includeOrganizationCount: Boolean
    ): UnfilledCounts {
        // Field definitions whose built-in keys are checked against the person object itself.
        val personFields = local.getEditableCustomFields()
        // A null person, or one without an id, has no stored values to count.
        val entityFields: List<CustomField> = if (entity == null) {
            emptyList()
        } else {
            entity.id?.let { local.fetchCustomFields(it, null, AnalyticsEntityType.PERSON) } ?: emptyList()
        }

        var requiredCount = entityFields.count { it.isRequiredForStage() && isFieldEmpty(it) }
        var importantCount = entityFields.count { it.isImportantStage(stage) && isFieldEmpty(it) }
        var totalUnfilledCount = entityFields.count {
            (it.isImportantStage(stage) || it.isRequiredForStage()) && isFieldEmpty(it)
        }
        var totalUnfilledCountWithoutReadOnly = entityFields.count {
            (it.isRequiredForStage() || it.isImportantStage(stage)) && isFieldEmpty(it) && !it.isReadOnly
        }

        // Person's own fields are stored on the person, not as custom field values
        for (field in personFields) {
            // With a null person, label_ids and org_id count as unfilled while email and phone do
            // not, because only those two checks require a non-null person.
            val isUnfilled = (field.key == "label_ids" && entity?.labelIds.isNullOrEmpty()) ||
                    (field.key == "org_id" && entity?.organization == null) ||
                    (field.key == "email" && entity != null && !entity.hasNonEmptyEmail()) ||
                    (field.key == "phone" && entity != null && !entity.hasNonEmptyPhone())
            if (!isUnfilled) continue

            if (field.isImportantStage(stage)) {
                importantCount++
            }
            if (field.isRequiredForStage()) {
                requiredCount++
            }
            // Built-in keys raise both totals together, without a read-only check.
            if (field.isImportantStage(stage) || field.isRequiredForStage()) {
                totalUnfilledCountWithoutReadOnly++
                totalUnfilledCount++
            }
        }

        val organization = entity?.organization
        // observePersonCounts passes true; calculateDealUnfilledCounts passes false and adds the
        // counts of the deal's own organization separately.
        if (organization != null && includeOrganizationCount) {
            val organizationCounts = getParticipantCounts(organization, stage)
            requiredCount += organizationCounts.requiredCount
            importantCount += organizationCounts.importantCount
            totalUnfilledCount += organizationCounts.totalUnfilledCount
            totalUnfilledCountWithoutReadOnly += organizationCounts.totalUnfilledCountWithoutReadOnly
        }

        return UnfilledCounts(
            totalUnfilledCount = totalUnfilledCount,
            totalUnfilledCountWithoutReadOnly = totalUnfilledCountWithoutReadOnly,
            requiredCount = requiredCount,
            importantCount = importantCount
        )
    }

    /**
     * Counts the empty required and important fields of an organization, in the same way as the
     * person count but with organization keys.
     */
    private suspend fun getParticipantCounts(
        entity: Organization?,
        stage: Long?
    ): UnfilledCounts {
        val allFields = local.getAllCustomFields()
        val orgFields: List<CustomField> = if (entity == null) {
            emptyList()
        } else {
            // A null organization, or one without an id, contributes no stored values.
            entity.id?.let { local.fetchCustomFields(it, null, AnalyticsEntityType.ORG) } ?: emptyList()
        }

        var requiredCount = orgFields.count { it.isRequiredForStage() && isFieldEmpty(it) }
        var importantCount = orgFields.count { it.isImportantStage(stage) && isFieldEmpty(it) }
        var totalUnfilledCount = orgFields.count {
            (it.isRequiredForStage() || it.isImportantStage(stage)) && isFieldEmpty(it)
        }
        var totalUnfilledCountWithoutReadOnly = orgFields.count {
            (it.isRequiredForStage() || it.isImportantStage(stage)) && isFieldEmpty(it) && !it.isReadOnly
        }

        // Organization's own fields are stored on the organization, not as custom field values
        for (field in allFields) {
            // With a null organization both label_ids and address count as unfilled.
            val isUnfilled = (field.key == "label_ids" && entity?.labelIds.isNullOrEmpty()) ||
                    (field.key == "address" && entity?.address.isNullOrEmpty())
            if (!isUnfilled) continue

            if (field.isImportantStage(stage)) {
                importantCount++
            }
            if (field.isRequiredForStage()) {
                requiredCount++
            }
            if (field.isImportantStage(stage) || field.isRequiredForStage()) {
                totalUnfilledCountWithoutReadOnly++
                totalUnfilledCount++
            }
        }

        return UnfilledCounts(
            totalUnfilledCount = totalUnfilledCount,
            totalUnfilledCountWithoutReadOnly = totalUnfilledCountWithoutReadOnly,
            requiredCount = requiredCount,
            importantCount = importantCount
        )
    }

    /**
     * Counts the empty required and important fields of a deal for its current stage, adding the
     * counts of its named organization and person. newStatus only decides which pipeline is passed
     * as won or lost to isRequiredForStage.
     */
    @Suppress("CyclomaticComplexMethod")
    suspend fun calculateDealUnfilledCounts(
        entity: Deal?,
        newStatus: DealStatus?
    ): UnfilledCounts {
        // Definitions for the deal's pipeline; a null deal queries with a null pipeline.
        val dealFields = local.getVisibleFieldsByPipelineId(entity?.pipelineId)
        val entityFields: List<CustomField> = if (entity == null) {
            emptyList()
        } else {
            // Deals are looked up by localId, while persons and organizations are looked up by id.
            entity.localId?.let {
                local.fetchCustomFields(it, entity.pipelineId, AnalyticsEntityType.DEAL)
            } ?: emptyList()
        }
        // For newStatus WON and pipeline 7 the required check gets (stage, 7, null); for any other
        // status both pipeline ids are null.
        val wonPipelineId = if (newStatus == DealStatus.WON) entity?.pipelineId else null
        val lostPipelineId = if (newStatus == DealStatus.LOST) entity?.pipelineId else null

        var requiredCount = entityFields.count {
            it.isRequiredForStage(entity?.stage, wonPipelineId, lostPipelineId) && isFieldEmpty(it)
        }
        var importantCount = entityFields.count { it.isImportantStage(entity?.stage) && isFieldEmpty(it) }
        var totalUnfilledCount = entityFields.count {
            (it.isRequiredForStage(entity?.stage, wonPipelineId, lostPipelineId) ||
                    it.isImportantStage(entity?.stage)) && isFieldEmpty(it)
        }
        var totalUnfilledCountWithoutReadOnly = entityFields.count {
            (it.isRequiredForStage(entity?.stage, wonPipelineId, lostPipelineId) ||
                    it.isImportantStage(entity?.stage)) && isFieldEmpty(it) && !it.isReadOnly
        }

        // Deal's own fields are stored on the deal, not as custom field values
        for (field in dealFields) {
            // A label counts only when the field is a multiple option type. value counts only when
            // it is exactly 0.0, so a null deal never counts it. probability counts when it is
            // null, since the null-safe toString gives null.
            val isUnfilled = (field.key == "org_id" && entity?.organization == null) ||
                    (field.key == "person_id" && entity?.person == null) ||
                    (field.key == "probability" && entity?.probability?.toString().isNullOrEmpty()) ||
                    (field.key == "label" && entity?.labelIds.isNullOrEmpty() &&
                            field.fieldType == CustomFieldType.MULTIPLE_OPTION) ||
                    (field.key == "expected_close_date" && entity?.expectedCloseDate.isNullOrEmpty()) ||
                    (field.key == "value" && entity?.value == 0.0)
            if (!isUnfilled) continue

            val isImportant = field.isImportantStage(entity?.stage)
            val isRequired = field.isRequiredForStage(entity?.stage, wonPipelineId, lostPipelineId)
            if (isImportant) {
                importantCount++
            }
            if (isRequired) {
                requiredCount++
            }
            if (isImportant || isRequired) {
                totalUnfilledCountWithoutReadOnly++
                totalUnfilledCount++
            }
        }

        val organization = entity?.organization
        // An organization without a name is skipped entirely.
        if (organization != null && !organization.name.isNullOrEmpty()) {
            val organizationCounts = getParticipantCounts(organization, entity?.stage)
            requiredCount += organizationCounts.requiredCount
            importantCount += organizationCounts.importantCount
            totalUnfilledCount += organizationCounts.totalUnfilledCount
            totalUnfilledCountWithoutReadOnly += organizationCounts.totalUnfilledCountWithoutReadOnly
        }

        val person = entity?.person
        if (person != null && !person.name.isNullOrEmpty()) {
            // Passes false so the person's organization is not counted a second time.
            val personCounts = countOrganizationFieldsForDeal(person, entity?.stage, false)
            requiredCount += personCounts.requiredCount
            importantCount += personCounts.importantCount
            totalUnfilledCount += personCounts.totalUnfilledCount
            totalUnfilledCountWithoutReadOnly += personCounts.totalUnfilledCountWithoutReadOnly
        }

        // && binds tighter than ||, so this reads as (archived deal) or (deleted status), gated by
        // the remote flag. All the counting above has already run and its result is discarded
        // here.
        if (remoteConfig.getBoolean("android_archived_enabled") &&
            (entity != null && entity.isArchived || entity?.status == DealStatus.DELETED)
        ) {
            return UnfilledCounts(0, 0, 0, 0)
        }

        return UnfilledCounts(
            totalUnfilledCount = totalUnfilledCount,
            totalUnfilledCountWithoutReadOnly = totalUnfilledCountWithoutReadOnly,
            requiredCount = requiredCount,
            importantCount = importantCount
        )
    }

    companion object
}
