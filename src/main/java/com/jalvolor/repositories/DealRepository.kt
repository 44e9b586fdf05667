/*
 * Keeps deals in a local store and pushes queued deal changes to the remote API. The sync path
 * runs through syncCreate, syncUpdate and syncDelete: each looks the deal up locally, builds a
 * parameter map, calls the remote source and records 403 failures in the background. Create and
 * update then pass the response to saveResponse, which stores the returned deal and its
 * organization and person. diffFields produces the change keys that updateRemoteDeal later turns
 * into request fields. Read methods query the local store, build paging flows, or fetch from the
 * remote source and save what comes back.
 */
package com.jalvolor.repositories

import androidx.paging.PagingData
import com.jalvolor.common.database.JalvolorTransactionManager
import com.jalvolor.common.util.ConnectivityChecker as NetworkUtils
import com.jalvolor.common.util.launchWithHandler
import app.data.repository.DealRepository as DealLocalDatasource
import app.data.repository.EntityChangeRepository as EntityChangeLocalDataSource
import app.data.repository.DealFilterRepository as FilterDealsLocalDataSource
import app.data.repository.OrganizationRepository as OrganizationLocalDatasource
import app.data.repository.PersonRepository as PersonLocalDatasource
import app.data.repository.RecentSearchRepository as RecentSearchesLocalDatasource
import app.filters.DealRemoteSource as DealRemoteDataSource
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.CreateChange
import com.jalvolor.models.Currency
import com.jalvolor.models.Deal
import com.jalvolor.models.DealData
import com.jalvolor.models.DealStatus
import com.jalvolor.models.DeleteChange
import com.jalvolor.models.FilterParameters
import com.jalvolor.models.LoadState
import com.jalvolor.models.ModelData
import com.jalvolor.models.PersonDealSummary
import com.jalvolor.models.UpdateChange
import com.jalvolor.utils.TestUtils
import id.CoroutineContextProvider
import app.diff.ChangeDetector as CustomFieldsComparator
import app.models.organization.Organization
import app.models.organization.Person
import app.customfield2.CustomField
import app.customfield2.FormulaField
import app.customfields.DefaultCustomFieldActions
import app.deals.models.DealFocusSubModel
import app.dortelin.DealLeadResult
import app.dortelin.SalesSummary
import dealpage.DealPageRemote
import app.networkerror.Operation as ChangeAction
import app.networkerror.EntityType as ChangeEntityType
import changelog.ChangeLogEntry as EntityChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.lead2.Lead
import org.json.JSONArray
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import app.domain.DeleteDealsResult as PurgeResult
import response.ApiResponse
import response.FailureResponse
import response.ResponseResultWrapper
import response.ResponseResultWrapperWithData

/**
 * The superclass call cannot use this class's properties, so it resolves the change store straight
 * from di; the same binding is also held below as changeLocal.
 */
open class DealRepository(di: DI) :
    BaseEntityRepository<Long, Deal>(
        di, di.direct.instance<EntityChangeLocalDataSource<Long>>()
    ) {
    /**
     * Each dependency below is resolved from the container the first time it is read.
     */
    private val local: DealLocalDatasource by instance()
    private val changeLocal: EntityChangeLocalDataSource<Long> by instance()
    private val organizationLocal: OrganizationLocalDatasource by instance()
    private val personLocal: PersonLocalDatasource by instance()
    private val filterDealsDataSource: FilterDealsLocalDataSource by instance()
    private val recentSearchesLocalDatasource: RecentSearchesLocalDatasource by instance()
    private val remote: DealRemoteDataSource by instance()
    private val transactionManager: JalvolorTransactionManager by instance()
    private val networkUtils: NetworkUtils by instance()
    private val testUtils: TestUtils by instance()
    private val customFieldsRepository: CustomFieldRepository by instance()
    private val networkErrorRepository: NetworkErrorRepository by instance()
    private val coroutineContextProvider: CoroutineContextProvider by instance()

    /**
     * localId is the local store's row id and jalvolorId the server id; either is null until that
     * side has stored the deal.
     */
    override fun localIdOf(entity: Deal): Long? = entity.localId

    override fun remoteIdOf(entity: Deal): Long? = entity.jalvolorId

    /**
     * Sends every deal field, unlike updateRemoteDeal, which sends only the keys named in a change
     * map. This runs synchronously on the caller's thread.
     */
    private fun createRemoteDeal(deal: Deal): ResponseResultWrapperWithData<Deal?> {
        val parameters =
            HashMap<String, Any?>()
            .apply {
                // The id is included only when the deal already has a server id.
                if (deal.jalvolorId != null) {
                    put("id", deal.jalvolorId)
                }
                put("title", deal.title)
                put("value", deal.value)
                put("currency", deal.currencyCode)
                put("person_id", deal.person?.jalvolorId)
                put("org_id", deal.organization?.jalvolorId)
                put("stage_id", deal.stage)
                put("status", deal.status.toString())
                put("user_id", deal.ownerJalvolorId)
                put("visible_to", deal.visibleTo.toString())
                // An unset label list is sent as an empty list and an unset close date as an empty
                // string; the other nullable fields are sent as null.
                put("label", deal.labelIds ?: emptyList<String>())
                put("probability", deal.probability)
                put("expected_close_date", deal.expectedCloseDate ?: "")
                put("lost_reason", deal.lostReason)
            }
        // Custom fields go through replaceLocalIdsWithRemoteIds before fillFieldMap copies them
        // into parameters, so this must stay first. A deal without a local id skips that step.
        deal.localId?.let {
            customFieldsRepository.replaceLocalIdsWithRemoteIds(
                it,
                deal.customFields,
                AnalyticsEntityType.DEAL
            )
        }
        DefaultCustomFieldActions.fillFieldMap(deal.customFields, parameters)
        val response = remote.addDeal(parameters)
        // Only 403 is recorded. The error row is written on a new IO scope without waiting, so
        // this method returns at once. A missing title is stored as "" and a missing local id as
        // -1.
        if (response.code == 403) {
            CoroutineScope(coroutineContextProvider.io).launchWithHandler {
                networkErrorRepository.insertError(
                    EntityChange(
                        statusCode = response.code,
                        errorMessage = response.error,
                        entityName = deal.title ?: "",
                        entityLocalId = deal.localId ?: -1L,
                        entityType = ChangeEntityType.Deal,
                        operation = ChangeAction.Create
                    )
                )
            }
        }
        // The response is returned whether or not it succeeded; syncCreate hands it to
        // saveResponse either way.
        return response
    }

    private fun deleteRemoteDeal(deal: Deal): ResponseResultWrapper {
        val parameters =
            HashMap<String, Any?>().apply {
                deal.jalvolorId?.let { put("id", it) }
            }
        // Requires a deal with a jalvolorId: without one the map holds no "id", and casting that
        // null to Long throws before any request is sent.
        val response = remote.deleteDeal(parameters["id"] as Long)
        // Same 403 recording as createRemoteDeal, tagged as a Delete operation.
        if (response.code == 403) {
            CoroutineScope(coroutineContextProvider.io).launchWithHandler {
                networkErrorRepository.insertError(
                    EntityChange(
                        statusCode = response.code,
                        errorMessage = response.error,
                        entityName = deal.title ?: "",
                        entityLocalId = deal.localId ?: -1L,
                        entityType = ChangeEntityType.Deal,
                        operation = ChangeAction.Delete
                    )
                )
            }
        }
        return response
    }

    // Stores the returned deal under the local id, then updates related entities in the background.
    private fun saveResponse(
        responseWrapper: ResponseResultWrapperWithData<Deal?>,
        dealSqlId: Long?,
        dealUnderChange : Deal
    ) {
        responseWrapper.apply {
            // Nothing is written to the deal table when the server sent no deal. Otherwise the
            // local id is copied onto the returned deal, so the stored server copy stays tied to
            // the row that was synced.
            data?.let {
                it.localId = dealSqlId
                local.saveSyncedDeal(it)
            }
        }
        // This runs on the Default dispatcher and is not awaited. If the server returned no deal,
        // the deal that was sent is used, so its organization and person are still saved. For
        // example, a failed create with data null calls saveDealLocally(dealUnderChange).
        CoroutineScope(Dispatchers.Default).launchWithHandler {
            transactionManager.runInTransaction {
                saveDealLocally(responseWrapper.data ?: dealUnderChange)
            }
        }
    }

    /**
     * A null timestamp means there is nothing to purge, so it returns null. Otherwise it takes the
     * deals the store selects for that timestamp and drops any that still have queued deal
     * changes. It returns null when none remain.
     */
    override suspend fun deleteInactiveEntities(
        hardDeleteTimestampInMilliseconds: Long?
    ): PurgeResult? {
        if (hardDeleteTimestampInMilliseconds == null) {
            return null
        }
        return local.getDealsToHardDelete(
            hardDeleteTimestampInMilliseconds
        )
            .let { toHardDelete ->
                removeChangedEntities(
                    toHardDelete, changeLocal.getChanges(
                        AnalyticsEntityType.DEAL
                    )
                )
            }.let { toHardDelete ->
                if (toHardDelete.isNotEmpty()) {
                    // The count is read before deleting, so the result holds the total before the
                    // purge and the number purged. For example, 120 stored deals and 5 to purge
                    // give PurgeResult(120, 5).
                    val count = local.countDeals()
                    transactionManager.runInTransaction {
                        // Deletion goes by jalvolorId, all inside a single transaction.
                        toHardDelete.forEach { deal -> deal.jalvolorId?.let { local.delete(it) } }
                    }
                    PurgeResult(count, toHardDelete.size)
                } else {
                    null
                }
            }
    }

    /**
     * Returns only the fields that differ, keyed by the names updateRemoteDeal switches on. Each
     * value is the new value as a string, and nulls become "" through mapValues. For example, a
     * title changed from "A" to "B" gives {"title": "B"}. updateRemoteDeal rereads the values from
     * the deal, so only the keys matter there.
     */
    override suspend fun diffFields(
        deal: Deal,
        old: Deal
    ): Map<String, String> {
        return HashMap<String, String?>().apply {
            if (deal.jalvolorId != old.jalvolorId) {
                // "remote_id" has no case in updateRemoteDeal, so a change to only this key sends
                // just the id.
                put("remote_id", deal.jalvolorId?.toString())
            }
            if (deal.title != old.title) {
                put("title", deal.title)
            }
            if (deal.value != old.value) {
                put("value", deal.value.toString())
            }
            if (deal.currencyCode != old.currencyCode) {
                put("currency", deal.currencyCode)
            }

            // Organization and person are compared by their id, while updateRemoteDeal sends their
            // jalvolorId.
            if (deal.organization?.id != old.organization?.id) {
                put("org_id", deal.organization?.id?.toString())
            }

            if (deal.person?.id != old.person?.id) {
                put("person_id", deal.person?.id?.toString())
            }

            if (deal.stage != old.stage) {
                put("stage_id", deal.stage.toString())
            }

            if (deal.status != old.status) {
                put("status", deal.status.toString())
            }

            // The key here is "labels"; updateRemoteDeal sends it as "label".
            if (deal.labelIds != old.labelIds) {
                put("labels", deal.labelIds.toString())
            }

            if (deal.ownerJalvolorId != old.ownerJalvolorId) {
                put("user_id", deal.ownerJalvolorId.toString())
            }

            if (deal.visibleTo != old.visibleTo) {
                put("visible_to", deal.visibleTo.toString())
            }

            if (deal.expectedCloseDate != old.expectedCloseDate) {
                put("expected_close_date", deal.expectedCloseDate)
            }

            if (deal.probability != old.probability) {
                put("probability", deal.probability.toString())
            }

            if (deal.lostReason != old.lostReason) {
                put("lost_reason", deal.lostReason)
            }

            // Custom fields are compared by value through hasDifferentValues, not by list
            // equality.
            if (CustomFieldsComparator.hasDifferentValues(old.customFields, deal.customFields)) {
                put("custom_fields", deal.customFields.toString())
            }
        }.mapValues { it.value.orEmpty() }
    }

    // Drops the stored copy of a deal that the server no longer lets this user open (DealSynchronizer, 403).
    suspend fun deleteDeal(deal: Deal?) {
        // Does nothing for a null deal or a deal without a server id.
        deal?.jalvolorId?.let { local.delete(it) }
    }

    /**
     * Related organization and person are written before the deal itself. There is no transaction
     * here, so callers such as saveDeal and saveDeals supply one.
     */
    suspend fun upsertDeal(deal: Deal) {
        saveDealLocally(deal)
        local.saveDeal(deal)
    }

    // Saves the deal's organization and person, including the person's organization.
    suspend fun saveDealLocally(deal: Deal) {
        deal.organization?.let { organizationLocal.upsertSuspend(it) }
        val person = deal.person ?: return
        person.organization?.let { organizationLocal.upsertSuspend(it) }
        personLocal.upsertPerson(person)
    }

    /**
     * All deals in the list are written inside one transaction.
     */
    suspend fun saveDeals(deal: List<Deal>) {
        transactionManager.runInTransaction {
            deal.forEach {
                upsertDeal(it)
            }
        }
    }

    /**
     * Same order as upsertDeal, but the deal row is written through local.saveDealLocally instead
     * of local.saveDeal.
     */
    suspend fun insertDeal(deal: Deal) {
        saveDealLocally(deal)
        local.saveDealLocally(deal)
    }

    suspend fun insertDeals(deal: List<Deal>) {
        transactionManager.runInTransaction {
            deal.forEach {
                insertDeal(it)
            }
        }
    }

    /**
     * Clears a field by delegating to setCustomField, which always sends null for the key; the
     * CustomField built here only supplies that key.
     */
    fun removeCustomField(dealRemoteId: Long, key: String): FormulaField {
        return setCustomField(
            dealRemoteId,
            CustomField(ModelData(1L, 1L), key)
        )
    }

    /**
     * Sends the custom field with a null value and reads the resulting field from the response.
     */
    fun setCustomField(
        dealRemoteId: Long,
        customField: CustomField
    ): FormulaField {
        // The map holds one entry, the field key mapped to null, and a missing key becomes "". The
        // customField's own value is never sent.
        val params = HashMap<String, Any?>().apply {
            put(customField.key ?: "", null)
        }
        val response = remote.updateDealFormula(
            dealRemoteId,
            params
        )
        // The server's customFields string is parsed as a JSON array against a one-element list,
        // and the first parsed field is taken. The result is null when the response has no data or
        // no custom fields.
        val customFields =
            response.data?.customFields?.let { serverCustomFields ->
                val jsonArray = JSONArray(serverCustomFields)
                val customFields =
                    DefaultCustomFieldActions.parseCustomFields(
                        listOf(customField),
                        jsonArray
                    )
                customFields[0]
            }

        // success and code come from the response even when no field could be parsed;
        // hasMissingFields defaults to false.
        return FormulaField(
            customField = customFields,
            success = response.isSuccessful,
            code = response.code,
            hasMissingFields = response.data?.hasMissingFields ?: false
            )
    }

    suspend fun saveDeal(deal: Deal) {
        transactionManager.runInTransaction {
            upsertDeal(deal)
        }
    }

    /**
     * Each deal of the pipeline is removed from filters in its own transaction, through
     * removeDealFromFilters.
     */
    suspend fun refreshDealsForPipeline(pipelineLocalId: Long) {
        local.getDealsByPipelineLocalId(pipelineLocalId).forEach { deal ->
            removeDealFromFilters(deal)
        }
    }

    /**
     * Always calls the remote source. A 404 or 410 yields (null, code) unless tests are running,
     * and any other code returns whatever data came back. For example, 410 gives (null, 410) and a
     * 500 without data gives (null, 500). Unlike fetchDeal, it never deletes the local copy.
     */
    suspend fun fetchDealByJalvolorId(jalvolorId: Long): Pair<Deal?, Int> {
        val result = remote.getDeal(jalvolorId)
        if (!(result.code == 404 || result.code == 410) || testUtils.isRunningTests) {
            var deal = result.data
            if (deal != null) {
                saveDeal(deal)
            }
            return Pair(deal, result.code)
        } else {
            return Pair(null, result.code)
        }
    }

    suspend fun updateDealItems(
        endpoint: String,
        itemJalvolorId: Long,
    ) {
        // A null response ends the method; null entries in the list are skipped.
        val itemsResponse = remote.getDealsByEndpoint(
            endpoint,
            itemJalvolorId
        ) ?: return
        for (deal in itemsResponse) {
            deal?.let { savedDeal ->
                transactionManager.runInTransaction {
                    saveDeal(savedDeal)
                }
            }
        }
    }

    suspend fun createShadowDeal(jalvolorId: Long, dealName: String, visibleTo: Int): Deal? {
        // An existing local deal is returned unchanged, even if dealName or visibleTo differ.
        val localDeal = local.findByJalvolorId(jalvolorId)
        if (localDeal != null) {
            return localDeal
        }
        val newDeal = Deal.create(jalvolorId, dealName, visibleTo)
        // Deal.create can return null; in that case nothing is stored and null is returned.
        if (newDeal != null) {
            transactionManager.runInTransaction {
                local.saveDealLocally(newDeal)
            }
        }
        return newDeal
    }

    /*
    * Returns the local deal or fetches it from remote; a deal that is gone on remote is deleted locally.
    */
    suspend fun fetchDeal(jalvolorId: Long): Deal? {
        // A locally stored deal is returned without any remote refresh.
        val localDeal = local.findByJalvolorId(jalvolorId)
        if (localDeal != null) {
            return localDeal
        }
        val result = remote.getDeal(jalvolorId)
        // Same status rule as fetchDealByJalvolorId: a 404 or 410 counts as gone unless tests are
        // running.
        if (!(result.code == 404 || result.code == 410) || testUtils.isRunningTests) {
            var deal = result.data
            if (deal != null) {
                saveDeal(deal)
            }
            return deal
        } else {
            // The deal is gone on remote, so its local copy is removed by jalvolorId.
            transactionManager.runInTransaction {
                local.delete(jalvolorId)
            }
            return null
        }
    }

    /**
     * Fetches one id at a time, each a possible remote call. Ids that are missing or gone are
     * dropped, so the result can be shorter than the input; order is kept.
     */
    suspend fun fetchDeals(jalvolorIds: List<Long>): List<Deal> {
        val result = mutableListOf<Deal>()
        var deal: Deal? = null
        for (dealId in jalvolorIds) {
            deal = fetchDeal(dealId)
            if (deal != null) {
                result.add(deal)
            }
        }
        return result
    }

    suspend fun getAllDeals(): List<Deal> {
        return local.getAllDeals()
    }

    suspend fun getDealsForOrganization(organizationLocalId: Long): List<Deal> {
        return local.getDealsByOrganizationLocalId(organizationLocalId)
    }

    suspend fun getDealsForPerson(personLocalId: Long): List<Deal> {
        return local.getDealsByPersonLocalId(personLocalId)
    }

    /**
     * The lookup runs inside a transaction, as getDealByRemoteId does.
     */
    override suspend fun getByLocalId(localId: Long): Deal? {
        return transactionManager.runInTransaction {
            local.findByLocalId(localId)
        }
    }

    fun getPagedDealsByStage(
        stageId: Long,
        filter: FilterParameters
    ): Flow<PagingData<Deal>> {
        // The local paged query is keyed by stage and by the filter's id, user and team. The
        // paging source receives the same stage and filter along with the remote and local
        // sources.
        return local.pagedDealsByStage(
            stageId, filter.filterId, filter.userId, filter.teamId,
            DealPagingSource(
                stageId, filter, remote, local,
                organizationLocal, personLocal,
                filterDealsDataSource, transactionManager
            )
        )
    }

    open fun observeDeal(localId: Long?): Flow<Deal?> {
        // A null id gives a flow that emits a single null and completes, instead of querying the
        // store.
        if (localId == null) {
            return flow {
                emit(null)
            }
        }
        return local.observeDeal(localId)
    }

    open suspend fun getDealByRemoteId(remoteId: Long): Deal? {
        return transactionManager.runInTransaction {
            local.findByJalvolorId(remoteId)
        }
    }

    fun observeFollowers(authenticatedUserID: Long): Flow<List<DealFocusSubModel>> {
        return local.observeUserDealStats(authenticatedUserID)
    }

    suspend fun getUserDeals(userId: Long?, limit: Int): LoadState<List<Deal>> {
        return local.fetchDealsForUser(userId, limit)
    }

    suspend fun updateDealCurrency(
        currency: Currency, localId: Long
    ): PersonDealSummary? {
        // Only reads: it returns the store's value summary for the given currency and local id,
        // and changes nothing.
        return local.getDealValueForPerson(currency, localId)
    }


    fun getPagedDealsForOrganization(organizationLocalId: Long): Flow<PagingData<DealLeadResult>> {
        // The paging source is told the owner is an organization; getPagedDealsForPerson passes
        // PERSON instead.
        return local.pagedDealsByOrganization(
            organizationLocalId, EntityPagingSource(
                organizationLocalId, AnalyticsEntityType.ORG,
                di
            )
        )
    }

    fun getPagedDealsForPerson(personLocalId: Long): Flow<PagingData<DealLeadResult>> {
        return local.pagedDealsByPerson(
            personLocalId, EntityPagingSource(
                personLocalId, AnalyticsEntityType.PERSON,
                di
            )
        )
    }

    suspend fun getDealSummary(
        entityId: Long,
        entityType: AnalyticsEntityType,
        status: DealStatus?,
        section: Int
    ): SalesSummary {
        // When the store has no state for this section, it falls back to an empty summary with a
        // total of 0.0 and a count of 0.
        return local.getDealSectionState(
            entityId, entityType, status, section
        ) ?: SalesSummary(0.0, 0)
    }

    suspend fun getDealsByPersonRemoteIds(
        personRemoteIds: List<Long>,
        limit: Int
    ): List<Deal> {
        return local.fetchDealsByPersonIds(personRemoteIds, limit)
    }

    suspend fun getDealsByOrganization(
        organization: Organization,
        start: Int,
        limit: Int
    ): DealPageRemote? {
        // The remote page is returned as is, and its deals are saved when present. The save uses
        // local.saveDeals directly, so related organizations and persons are not written here. A
        // null remote result returns null.
        return remote.getDealsByOrganization(organization, start, limit)
            ?.also { dealPageRemote ->
                val deals = dealPageRemote.deals
                if (deals != null) {
                    local.saveDeals(deals)
                }
            }
    }

    suspend fun getDealsByPerson(
        person: Person,
        start: Int,
        limit: Int
    ): DealPageRemote? {
        return remote.getPersonDeals(person, start, limit)
            ?.also { dealResponse ->
                val deals = dealResponse.deals
                if (deals != null) {
                    local.saveDeals(deals)
                }
            }
    }

    /**
     * Builds the request from the lead rather than a Deal. The status is fixed to OPEN and the
     * stage comes from dealData.
     */
    suspend fun createDealFromLead(
        lead: Lead,
        dealData: DealData
    ): ResponseResultWrapperWithData<Deal?> {
        val parameters =
            HashMap<String, Any?>().apply {
                put("title", lead.title)
                put("value", lead.amount)
                put("currency", lead.currency)
                put("person_id", lead.person?.jalvolorId)
                put("org_id", lead.organization?.jalvolorId)
                put("stage_id", dealData.stageRemoteId)
                put("status", "OPEN")
                put("user_id", lead.ownerId)
                put("visible_to", lead.visibleTo.toString())
            }
        // The lead's id and the LEAD type are used to swap custom field ids before fillFieldMap
        // reads the fields.
        lead.id?.let {
            customFieldsRepository.replaceLocalIdsWithRemoteIds(
                it,
                lead.customFields,
                AnalyticsEntityType.LEAD
            )
        }
        DefaultCustomFieldActions.fillFieldMap(lead.customFields, parameters)
        // Unlike createRemoteDeal, a 403 is not recorded here, and a returned deal is stored right
        // away.
        val response = remote.addDeal(parameters)
        response.data?.also { deal ->
            local.saveDealLocally(deal)
        }
        return response
    }

    suspend fun removeDealFromFilters(deal: Deal) {
        transactionManager.runInTransaction {
            filterDealsDataSource.removeDealFromFilters(deal)
        }
    }

    override suspend fun writeEntity(entity: Deal) {
        local.saveDealLocally(entity)
    }

    /**
     * Only changes the passed deal's status in memory; nothing is written here.
     */
    override fun prepareEntity(entity: Deal) {
        entity.status = DealStatus.DELETED
    }

    override val entityType: AnalyticsEntityType
        get() = AnalyticsEntityType.DEAL

    /**
     * Looks only at queued deal changes, not stored deals: it is true when at least one
     * CreateChange is pending.
     */
    suspend fun hasAnyDeals(): Boolean {
        return changeLocal.getChanges(AnalyticsEntityType.DEAL)
            .count { it is CreateChange } > 0
    }

    /**
     * True when at least one UpdateChange is pending for deals.
     */
    suspend fun hasAnyUpdatedDeals(): Boolean {
        return changeLocal.getChanges(AnalyticsEntityType.DEAL)
            .count { it is UpdateChange } > 0
    }

    override fun syncCreate(change: CreateChange<Long>): ApiResponse {
        // When offline, it returns FailureResponse without touching the store. A create change is
        // looked up by local id, and a deal missing locally also yields FailureResponse.
        return if (networkUtils.isOffline()) {
            FailureResponse
        } else {
            (local.getByLocalId(
                change.entityLocalId
            )
                ?.let {
                    // saveResponse runs for every response, including failed ones.
                    createRemoteDeal(it).also { response ->
                        saveResponse(response, it.localId, it)
                    }
                })
                ?: FailureResponse
        }
    }

    override fun syncDelete(change: DeleteChange<Long>): ApiResponse {
        // The deal is found by its server id. The local row is not removed here, and no response
        // is saved.
        return if (networkUtils.isOffline()) {
            FailureResponse
        } else {
            (local.getByRemoteId(
                change.entityJalvolorId
            )?.let { deleteRemoteDeal(it) }
                ?: FailureResponse)
        }
    }

    override fun syncUpdate(change: UpdateChange<Long>): ApiResponse {
        return if (networkUtils.isOffline()) {
            FailureResponse
        } else {
            (local.getByRemoteId(
                change.entityJalvolorId
            )?.let {
                // Updates are matched by jalvolorId. A deal missing locally yields
                // FailureResponse.
                updateRemoteDeal(it, change.changes).also { response ->
                    saveResponse(response, it.localId, it)
                }
            } ?: FailureResponse)
        }
    }

    /**
     * Only keys present in changes are sent, and each value is reread from the deal, so the map's
     * own values are ignored and unknown keys are skipped. For example, {"title": "x", "labels":
     * "[1]"} with jalvolorId 42 sends id 42, the deal's title and "label" set to its labelIds.
     */
    @Suppress("CyclomaticComplexMethod")
    private fun updateRemoteDeal(deal: Deal, changes: Map<String, String>): ResponseResultWrapperWithData<Deal?> {
        val parameters =
            HashMap<String, Any?>().apply {
                deal.jalvolorId?.let { put("id", it) }
                for (key in changes.keys) {
                    when (key) {
                        "title" -> put("title", deal.title)
                        "value" -> put("value", deal.value)
                        "currency" -> put("currency", deal.currencyCode)
                        "org_id" -> put(
                            "org_id",
                            deal.organization?.jalvolorId
                        )

                        "person_id" ->
                            put(
                                "person_id",
                                deal.person?.jalvolorId
                            )

                        "stage_id" -> put("stage_id", deal.stage)
                        "status" -> put("status", deal.status.toString())
                        "labels" ->
                            put(
                                "label",
                                deal.labelIds ?: emptyList<String>()
                            )

                        "user_id" -> put("user_id", deal.ownerJalvolorId)
                        "visible_to" -> put("visible_to", deal.visibleTo)
                        "expected_close_date" ->
                            put(
                                "expected_close_date",
                                deal.expectedCloseDate
                            )

                        "probability" -> put("probability", deal.probability)
                        "lost_reason" -> put("lost_reason", deal.lostReason)
                        "custom_fields" -> {
                            deal.localId?.let {
                                customFieldsRepository.replaceLocalIdsWithRemoteIds(
                                    it,
                                    deal.customFields,
                                    AnalyticsEntityType.DEAL
                                )
                            }
                            DefaultCustomFieldActions.fillFieldMap(deal.customFields, this)
                        }
                    }
                }
                // No case above sets "origin", so any such entry can only come from fillFieldMap;
                // it is removed before sending.
                remove("origin")
            }
        val response = remote.updateDeal(parameters)
        // Same 403 recording as the create and delete paths, tagged as an Update operation.
        if (response.code == 403) {
            CoroutineScope(coroutineContextProvider.io).launchWithHandler {
                networkErrorRepository.insertError(
                    EntityChange(
                        statusCode = response.code,
                        errorMessage = response.error,
                        entityName = deal.title ?: "",
                        entityLocalId = deal.localId ?: -1L,
                        entityType = ChangeEntityType.Deal,
                        operation = ChangeAction.Update
                    )
                )
            }
        }
        return response
    }

}
