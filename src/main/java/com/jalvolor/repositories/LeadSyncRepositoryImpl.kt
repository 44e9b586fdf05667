/*
 * Keeps leads in step between local storage and the remote lead source. It turns an edit into a
 * map of changed server-side keys, and later replays queued create, update and delete changes
 * against the remote side. For an update, only the changed keys become fields of a JSON body,
 * filled from the lead's current values and then adjusted before sending. A successful create or
 * update response is written back locally under the lead's local id, with the local person and
 * organization kept. A 403 from any remote call is recorded as a network error on the IO context,
 * while the response is still returned at once.
 */
package com.jalvolor.repositories

import response.ResponseResultWrapperWithData as ApiResponse
import response.FailureResponse as NoChangeResult
import response.ApiResponse as SyncResult
import app.domain.DeleteDealsResult as PurgeResult
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.jalvolor.common.database.JalvolorTransactionManager
import com.jalvolor.common.util.launchWithHandler
import app.data.repository.EntityChangeRepository as EntityChangeLocalDataSource
import app.data.repository.LeadRepository as LeadDetailsLocalDatasource
import app.data.repository.LeadPagingRepository as LeadListLocalDatasource
import app.data.repository.RecentSearchRepository as RecentSearchesLocalDatasource
import app.filters.LeadRemoteSource as LeadChangesRemoteDatasource
import com.jalvolor.models.CreateChange
import com.jalvolor.models.AnalyticsEntityType as EntityType
import com.jalvolor.models.DeleteChange as LocalChange
import com.jalvolor.models.SearchEntity as SearchEntityType
import com.jalvolor.models.UpdateChange
import id.CoroutineContextProvider
import app.diff.ChangeDetector as CustomFieldsComparator
import kotlinx.coroutines.CoroutineScope
import app.lead2.Lead
import app.networkerror.Operation as ChangeActionType
import app.networkerror.EntityType as ChangeLogEntity
import changelog.ChangeLogEntry
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import analytics3.CrashReporter

/**
 * Lead-specific repository on top of the base entity repository; each dependency below is a lazy
 * Kodein property resolved from the same DI container on first use.
 */
class LeadSyncRepositoryImpl(override val di: DI) :
    BaseEntityRepository<String, Lead>(di, di.direct.instance()), LeadRepository3 {

    override val entityType: EntityType = EntityType.LEAD

    private val local: LeadDetailsLocalDatasource by instance()
    private val customFieldsRepository: CustomFieldRepository by instance()
    private val localList: LeadListLocalDatasource by instance()
    private val changeLocal: EntityChangeLocalDataSource<String> by instance()
    private val remote: LeadChangesRemoteDatasource by instance()
    private val recentSearchesLocalDatasource: RecentSearchesLocalDatasource by instance()
    private val leadDetailsRepository: LeadDetailsRepositoryImpl by instance()
    private val transactionManager: JalvolorTransactionManager by instance()
    private val coroutineContextProvider: CoroutineContextProvider by instance()
    private val networkErrorRepository: NetworkErrorRepository by instance()

    /**
     * Writes the lead and copies the returned id onto the same instance, so callers holding this
     * object see its local id afterwards.
     */
    override suspend fun writeEntity(
        entity: Lead
    ) {
        val leadId = local.saveLead(entity)
        entity.id = leadId
    }

    override fun prepareEntity(entity: Lead) {
        entity.isActive = false
    }

    @Suppress("NestedBlockDepth", "TooGenericExceptionCaught", "InstanceOfCheck")
    private fun addNullUntilFields(json: JsonObject) {
        try {
            // Keys are collected first because adding members while looping over keySet would
            // change the set being iterated.
            val items = mutableListOf<String>()
            for (key in json.keySet()) {
                if (key.endsWith("_until")) {
                    items += key
                }
            }
            for (key in items) {
                // replace drops every occurrence of "_until", not only the suffix, so
                // "a_until_until" maps to "a".
                val mainKey: String? = key.replace("_until", "")

                if (!json.keySet().contains(mainKey)) {
                    json.add(mainKey, JsonNull.INSTANCE)
                }
            }
        } catch (e: JsonParseException) {
            CrashReporter.logError(e)
        } catch (e: UnsupportedOperationException) {
            CrashReporter.logError(e)
        }
    }

    suspend fun pushLead(lead: Lead) {
        updateEntity(lead)
    }

    /**
     * Returns whatever id this instance holds once pushLead has finished, or null if no id was
     * ever written to it.
     */
    suspend fun syncAndGetId(lead: Lead): Long? {
        pushLead(lead)
        return lead.id
    }

    suspend fun persistLead(lead: Lead) {
        storeEntity(lead)
    }

    override suspend fun saveLead(lead: Lead) {
        super.updateEntity(lead)
    }

    /**
     * Compares fields one by one and maps the server key of each changed field to its new value as
     * text. updateRemoteLead reads only the keys of this map and takes the values from the lead
     * itself, so "remote_id", which has no branch there, adds nothing to the request body.
     */
    override suspend fun diffFields(entity: Lead, old: Lead): Map<String, String> {
        val changes = HashMap<String, String?>()
        if (entity.jalvolorId != old.jalvolorId) {
            changes["remote_id"] = entity.jalvolorId
        }
        if (entity.title != old.title) {
            changes["title"] = entity.title
        }
        if (entity.ownerId != old.ownerId) {
            changes["owner_id"] = entity.ownerId?.toString()
        }
        if (entity.labelIds != old.labelIds) {
            // labelIds is compared with equals and stored with toString, so a change to null is
            // stored as the text "null" and two labels as "[a, b]".
            changes["label_ids"] = entity.labelIds.toString()
        }
        if (entity.currency != old.currency) {
            changes["currency"] = entity.currency
        }
        if (entity.amount != old.amount) {
            changes["amount"] = entity.amount?.toString()
        }
        if (entity.person != old.person) {
            changes["person_id"] = entity.person?.id?.toString()
        }
        if (entity.organization != old.organization) {
            changes["organization_id"] = entity.organization?.id?.toString()
        }
        if (entity.visibleTo != old.visibleTo) {
            changes["visible_to"] = entity.visibleTo?.toString()
        }
        // Custom fields are compared with the comparator's value check rather than plain equality
        // of the two collections.
        if (CustomFieldsComparator.hasDifferentValues(old.customFields, entity.customFields)) {
            changes["custom_fields"] = entity.customFields.toString()
        }
        if (entity.isArchived != old.isArchived) {
            changes["is_archived"] = entity.isArchived.toString()
        }
        // A null new value, such as an owner that was cleared, is stored as "" so that the
        // returned map holds only non-null strings.
        return changes.mapValues { it.value.orEmpty() }
    }

    override fun syncDelete(change: LocalChange<String>): SyncResult {
        // The change is looked up by the remote id it carries, and the lead must also still hold
        // its own remote id before any request is sent.
        val lead = local.getLeadByRemoteId(change.entityJalvolorId)
        if (lead != null) {
            val remoteId = lead.jalvolorId
            if (remoteId != null) {
                val response = remote.getLead(remoteId)
                if (response.code == 403) {
                    // Starts in a new scope and is not awaited, so the response below is returned
                    // before the error entry is written; -1L stands in when the lead has no local
                    // id.
                    CoroutineScope(coroutineContextProvider.io).launchWithHandler {
                        networkErrorRepository.insertError(
                            ChangeLogEntry(
                                entityType = ChangeLogEntity.Lead,
                                operation = ChangeActionType.Delete,
                                statusCode = response.code,
                                entityLocalId = lead.id ?: -1L,
                                entityName = lead.title,
                                errorMessage = response.error
                            )
                        )
                    }
                }
                return response
            }
        }
        // Returned when no local lead matches the change or the lead has no remote id, so no
        // request was made.
        return NoChangeResult
    }

    override fun syncCreate(change: CreateChange<String>): SyncResult {
        // A create needs a local lead with a local id, because that id is copied onto the server's
        // copy of the lead.
        val lead = local.getLeadByLocalId(change.entityLocalId)
        if (lead != null) {
            val localId = lead.id
            if (localId != null) {
                val response = remote.createLead(lead)
                if (response.code == 403) {
                    CoroutineScope(coroutineContextProvider.io).launchWithHandler {
                        networkErrorRepository.insertError(
                            ChangeLogEntry(
                                entityType = ChangeLogEntity.Lead,
                                operation = ChangeActionType.Create,
                                statusCode = response.code,
                                entityLocalId = lead.id ?: -1L,
                                entityName = lead.title,
                                errorMessage = response.error
                            )
                        )
                    }
                }
                if (response.isSuccessful) {
                    // The server's lead takes the local id so that the upsert in saveToLocal is
                    // keyed to the existing local row.
                    response.data?.id = localId
                    saveToLocal(response.data, lead)
                }
                return response
            }
        }
        return NoChangeResult
    }

    /**
     * Gives NoChangeResult when the lead is missing or has no remote id; otherwise it gives the
     * update response, saving the returned lead locally only on success.
     */
    override fun syncUpdate(change: UpdateChange<String>): SyncResult =
        local.getLeadByRemoteId(change.entityJalvolorId)?.let { lead ->
            lead.jalvolorId?.let {
                updateRemoteLead(
                    lead = lead,
                    changes = change.changes
                ).also { response ->
                    if (response.isSuccessful) {
                        saveToLocal(response.data, lead)
                    }
                }
            }
        } ?: NoChangeResult

    /**
     * Example: changes with keys {"title", "amount"} produce {"was_seen": …, "title": …, "value":
     * {"amount": …, "currency": …}}. was_seen is always sent.
     */
    private fun updateRemoteLead(lead: Lead, changes: Map<String, String>): ApiResponse<Lead> {
        val leadFields = JsonObject()
        leadFields.addProperty("was_seen", lead.seen)

        changes.keys.forEach { key ->
            when (key) {
                "title" -> {
                    leadFields.addProperty("title", lead.title)
                }
                "owner_id" -> {
                    leadFields.addProperty("owner_id", lead.ownerId)
                }
                "person_id" -> {
                    if (lead.person?.id == Long.MAX_VALUE) {
                        // a person id of Long.MAX_VALUE is left out of the request
                        return@forEach
                    }
                    leadFields.addProperty("person_id", lead.person?.id)
                }
                "organization_id" -> {
                    if (lead.organization?.id == Long.MAX_VALUE) {
                        // an organization id of Long.MAX_VALUE is left out of the request
                        return@forEach
                    }
                    leadFields.addProperty("organization_id", lead.organization?.id)
                }
                "amount" -> {
                    // sent as part of the value object below
                }
                "currency" -> {
                    // sent as part of the value object below
                }
                "label_ids" -> {
                    // Empty label strings are left out; a null label list still sends an empty
                    // array.
                    val jsonArray = JsonArray()
                    lead.labelIds?.forEach {
                        if (it.isNotEmpty()) {
                            jsonArray.add(it)
                        }
                    }
                    leadFields.add("label_ids", jsonArray)
                }
                "visible_to" -> {
                    leadFields.addProperty("visible_to", lead.visibleTo?.toString())
                }
                "is_archived" -> {
                    leadFields.addProperty("is_archived", lead.isArchived)
                }
                "custom_fields" -> {
                    lead.id?.let {
                        // Runs before addFieldsToJson so the serialized custom fields carry the
                        // replaced ids; it is skipped when the lead has no local id.
                        customFieldsRepository.replaceLocalIdsWithRemoteIds(
                            it,
                            lead.customFields,
                            EntityType.LEAD
                        )
                    }
                    customFieldsRepository.addFieldsToJson(lead.customFields, leadFields)
                }
            }

            // If both amount and currency changed, "value" is added twice, and Gson's add replaces
            // the first copy with the same content. A null amount sends no value at all, even when
            // only the currency changed.
            if (key == "amount" || key == "currency") {
                lead.amount?.let { leadValue ->
                    leadFields.add(
                        "value",
                        JsonObject().also { valueObject ->
                            valueObject.addProperty("amount", leadValue.toDouble())
                            valueObject.addProperty("currency", lead.currency)
                        }
                    )
                }
            }
        }

        // a field that only has its "_until" counterpart in the request is sent as null
        addNullUntilFields(json = leadFields)

        // the channel is sent as a number
        if (leadFields.has("channel")) {
            // No branch above adds "channel" directly, so it comes from the custom-field or
            // null-field steps; the text must be a number, or toInt throws here.
            val channelId = leadFields.get("channel").asString
            leadFields.remove("channel")
            leadFields.addProperty("channel", channelId.toInt())
        }

        // "origin" is always removed from the body, whichever step added it.
        if (leadFields.has("origin")) {
            leadFields.remove("origin")
        }

        val result = remote.updateLead(lead.jalvolorId, leadFields)
        if (result.code == 403) {
            CoroutineScope(coroutineContextProvider.io).launchWithHandler {
                networkErrorRepository.insertError(
                    ChangeLogEntry(
                        entityType = ChangeLogEntity.Lead,
                        operation = ChangeActionType.Update,
                        statusCode = result.code,
                        entityLocalId = lead.id ?: -1L,
                        entityName = lead.title,
                        errorMessage = result.error
                    )
                )
            }
        }
        return result
    }

    // keeps the locally known person, organization and local data on the lead returned by the server
    private fun saveToLocal(remoteLead: Lead?, localLead: Lead) {
        remoteLead?.person = localLead.person
        remoteLead?.person?.let { person ->
            person.id = localLead.person?.id
        }
        remoteLead?.organization = localLead.organization
        remoteLead?.id = localLead.id
        remoteLead?.let { local.upsertLead(it) }
    }

    override suspend fun getByLocalId(localId: Long) =
        local.getLeadByLocalId(localId)

    override fun observeLead(localId: Long?) =
        leadDetailsRepository.observeLead(localId = localId)

    /**
     * Clears the leads that removeChangedEntities picks from all stored leads and the pending lead
     * changes, and returns null when it picks none.
     */
    override suspend fun deleteInactiveEntities(hardDeleteTimestampInMilliseconds: Long?): PurgeResult? {
        val deletedEntities = removeChangedEntities(
            localList.getAllLeads(),
            changeLocal.getChanges(EntityType.LEAD)
        )
        if (deletedEntities.isEmpty()) return null

        // The count is taken before the transaction runs.
        val countOfActiveEntities = localList.countLeads()
        // Each lead's recent-search entry and local data are cleared in one transaction. A lead
        // without a local id is skipped here but still counted in deletedEntities.size.
        transactionManager.runInTransaction {
            deletedEntities.forEach { deletedEntity ->
                deletedEntity.id?.let { id ->
                    recentSearchesLocalDatasource.deleteRecentSearch(id, SearchEntityType.LEAD)
                    local.clearLead(id)
                }
            }
        }
        return PurgeResult(
            countOfActiveEntities,
            deletedEntities.size
        )
    }
}
