/*
 * Keeps organizations in a local store and a remote source in step, and lets callers read, page,
 * save and sync them. Reads go to the local store. The refresh methods fetch from the remote,
 * write the result back, and drop the local row and its recent-search entry when the server
 * answers 404 or 410, except while tests run. The three sync methods run only when online: they
 * push a stored organization to the remote and write the returned copy back under the same local
 * id. Responses with code 403 are recorded through networkErrorRepository on a background
 * coroutine, and most local writes run inside transactionManager transactions.
 */
package com.jalvolor.repositories

import androidx.paging.PagingData
import app.domain.DeleteDealsResult
import com.jalvolor.common.database.JalvolorTransactionManager
import com.jalvolor.common.util.ConnectivityChecker as NetworkUtils
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.common.util.self.SelfStorage as UserSelfStorageHelper
import app.data.repository.EntityChangeRepository as EntityChangeLocalDataSource
import app.data.repository.OrganizationFilterRepository as FilterOrganizationLocalDataSource
import app.data.repository.OrganizationRepository as OrganizationLocalDatasource
import app.data.repository.RecentSearchRepository as RecentSearchesLocalDatasource
import app.filters.OrganizationRemoteSource as OrganizationRemoteDatasourceNew
import com.jalvolor.models.CreateChange
import com.jalvolor.models.DeleteChange
import com.jalvolor.models.AnalyticsEntityType as EntityType
import com.jalvolor.models.FilterParameters
import com.jalvolor.models.LoadState as Resource
import com.jalvolor.models.SearchEntity as SearchEntityType
import com.jalvolor.models.UpdateChange
import remoteconfig.RemoteConfig
import com.jalvolor.utils.TestUtils
import id.CoroutineContextProvider
import app.models.organization.Organization
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart
import changelog.ChangeLogEntry as NetworkError
import app.networkerror.Operation as NetworkErrorAction
import app.networkerror.EntityType as NetworkErrorEntityType
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import response.ResponseResultWrapperWithData as ApiResponse
import response.ResponseResultWrapper as DeleteResponse
import response.FailureResponse as NoOpSyncResult
import response.ApiResponse as SyncResult

class OrganizationRepository(di: DI) :
    BaseEntityRepository<Long, Organization>(di, di.direct.instance<EntityChangeLocalDataSource<Long>>()) {

    private val filterDs: FilterOrganizationLocalDataSource by instance()
    private val recentSearchesLocalDatasource: RecentSearchesLocalDatasource by instance()
    /**
     * Same dependency type as the one handed to the base constructor; here it is only read, for
     * pending ORG changes in deleteInactiveEntities.
     */
    private val changeLocal: EntityChangeLocalDataSource<Long> by instance()
    private val testUtils: TestUtils by instance()
    private val networkErrorRepository: NetworkErrorRepository by instance()
    private val coroutineContextProvider: CoroutineContextProvider by instance()
    val local: OrganizationLocalDatasource by instance()
    val remote: OrganizationRemoteDatasourceNew by instance()
    val networkUtils: NetworkUtils by instance()
    val transactionManager: JalvolorTransactionManager by instance()
    private val userSelf: UserSelfStorageHelper by instance()
    private val remoteConfig: RemoteConfig by instance()

    override val entityType: EntityType = EntityType.ORG

    /**
     * Every response code is returned to syncCreate unchanged, and only 403 has a side effect.
     */
    private fun createRemoteOrganization(organization: Organization): ApiResponse<Organization?> {
        val response = remote.addOrganization(organization)
        // Permission errors are recorded so they can be shown to the user
        if (response.code == 403) {
            // Fire-and-forget: the error insert runs on a new IO scope and the response is
            // returned without waiting for it. A missing local id is stored as -1 and a missing
            // name as an empty string.
            CoroutineScope(coroutineContextProvider.io).launchWithHandler {
                networkErrorRepository.insertError(
                    NetworkError(
                        statusCode = response.code,
                        entityLocalId = organization.id ?: -1L,
                        entityName = organization.name ?: "",
                        errorMessage = response.error,
                        entityType = NetworkErrorEntityType.Organization,
                        operation = NetworkErrorAction.Create
                    )
                )
            }
        }
        return response
    }

    /**
     * Passes the organization's remote id to remote.observeOrganization and returns that result to
     * syncDelete, recording 403 as a Delete error.
     */
    private fun deleteRemoteOrganization(organization: Organization): DeleteResponse {
        val response = remote.observeOrganization(organization.jalvolorId)
        // Permission errors are recorded so they can be shown to the user
        if (response.code == 403) {
            CoroutineScope(coroutineContextProvider.io).launchWithHandler {
                networkErrorRepository.insertError(
                    NetworkError(
                        statusCode = response.code,
                        entityLocalId = organization.id ?: -1L,
                        entityName = organization.name ?: "",
                        errorMessage = response.error,
                        entityType = NetworkErrorEntityType.Organization,
                        operation = NetworkErrorAction.Delete
                    )
                )
            }
        }
        return response
    }

    /**
     * Same 403 recording as the create path, tagged as an Update operation.
     */
    private fun updateRemoteOrganization(organization: Organization): ApiResponse<Organization?> {
        val response = remote.updateOrganization(organization)
        // Permission errors are recorded so they can be shown to the user
        if (response.code == 403) {
            CoroutineScope(coroutineContextProvider.io).launchWithHandler {
                networkErrorRepository.insertError(
                    NetworkError(
                        statusCode = response.code,
                        entityLocalId = organization.id ?: -1L,
                        entityName = organization.name ?: "",
                        errorMessage = response.error,
                        entityType = NetworkErrorEntityType.Organization,
                        operation = NetworkErrorAction.Update
                    )
                )
            }
        }
        return response
    }

    /**
     * Save the organization with localId as provided in entity.
     * @return The localId of the saved organization
     */
    suspend fun saveLocally(model: Organization): Long = transactionManager.runInTransaction {
        local.upsertSuspend(model)
        // Returns model.id as read after the save, or -1 when it is still null.
        model.id ?: -1L
    }

    /**
     * Returns null and writes nothing when createWithVisibility yields null. Otherwise the new
     * organization is upserted in its own transaction and returned.
     */
    suspend fun createShadowOrganization(jalvolorId: Long, name: String, visibleTo: Int): Organization? {
        val shadowOrg = Organization.createWithVisibility(jalvolorId, name, visibleTo) ?: return null
        transactionManager.runInTransaction {
            local.upsertSuspend(shadowOrg)
        }
        return shadowOrg
    }

    /**
     * A synced existing copy is returned with no network call. Otherwise the remote is queried:
     * with any code other than 404 or 410, the data is written if present and returned, so other
     * errors give null without touching the store.
     */
    suspend fun refreshOrganization(jalvolorId: Long, existingOrganization: Organization?): Organization? {
        if (existingOrganization != null && existingOrganization.data.isSynced()) {
            return existingOrganization
        }
        val response = remote.getOrganization(jalvolorId)
        // 404 and 410 mean the organization no longer exists remotely
        if (response.code != 404 && response.code != 410 || testUtils.isRunningTests) {
            val organization = response.data
            if (organization != null) {
                writeEntity(organization)
            }
            return organization
        }
        // The row is looked up first because the recent search is keyed by local id, and that id
        // is gone once deleteByJalvolorId runs.
        val organization = local.getByJalvolorId(jalvolorId)
        transactionManager.runInTransaction {
            organization?.id?.let {
                recentSearchesLocalDatasource.deleteRecentSearch(it, SearchEntityType.ORGANIZATION)
            }
            local.deleteByJalvolorId(jalvolorId)
        }
        return null
    }

    suspend fun findByLocalId(localId: Long): Organization? = local.getByLocalId(localId)

    suspend fun getByJalvolorId(jalvolorId: Long): Organization? = local.getByJalvolorId(jalvolorId)

    /**
     * An existing local row is returned as it is, and the given name and visibility are not
     * applied to it.
     */
    suspend fun getOrCreateShadowOrganization(jalvolorId: Long, name: String, visibleTo: Int): Organization? {
        local.getByJalvolorId(jalvolorId)?.let { return it }
        val shadowOrg = Organization.createWithVisibility(jalvolorId, name, visibleTo) ?: return null
        run {
            transactionManager.runInTransaction {
                local.upsertSuspend(shadowOrg)
            }
        }
        return shadowOrg
    }

    /**
     * Branches on flags: 0 returns the local copy, while 1 or 2 trigger refreshOrganization. Any
     * other value, or a missing organization (flags null), returns null. For example, flags 2 with
     * a synced copy returns that copy from refreshOrganization without a fetch.
     */
    suspend fun getOrRefreshByLocalId(localId: Long): Organization? {
        val organization = getByLocalId(localId)
        val state = organization?.flags
        if (state == 0) {
            return organization
        }
        if (state != 2 && state != 1) {
            return null
        }
        // Without a remote id nothing can be fetched, so the local copy is returned as it stands.
        val jalvolorId = organization.jalvolorId ?: return organization
        return refreshOrganization(jalvolorId, organization)
    }

    /**
     * A local copy is used only if it is both synced and active. Any other case fetches from the
     * remote.
     */
    suspend fun getOrFetchByJalvolorId(jalvolorId: Long): Organization? {
        val localOrganization = local.getByJalvolorId(jalvolorId)
        if (localOrganization != null && localOrganization.data.isSynced()) {
            if (localOrganization.isActive) {
                return localOrganization
            }
        }
        val response = remote.getOrganization(jalvolorId)
        // 404 and 410 mean the organization no longer exists remotely
        if ((response.code == 404 || response.code == 410) && !testUtils.isRunningTests) {
            transactionManager.runInTransaction {
                local.deleteByJalvolorId(jalvolorId)
            }
            return null
        }
        val organization = response.data
        if (organization != null) {
            // Unlike the other writes, this upsert runs outside a transaction.
            local.upsertSuspend(organization)
        }
        return response.data
    }

    /**
     * Null diff values become empty strings, so the returned map has no null values.
     */
    override suspend fun diffFields(newEntity: Organization, old: Organization): Map<String, String> =
        newEntity.diffFields(old).mapValues { it.value.orEmpty() }

    fun observeAndRefresh(localId: Long, progress: ((Resource<Boolean>) -> Unit)?): Flow<Organization?> {
        // onStart runs each time the flow is collected, before the local rows are emitted.
        // Progress is Loading first and then Success or Error, or it stays Loading when no local
        // row exists.
        return local.observeByLocalId(localId).onStart {
            progress?.invoke(Resource.Loading)
            val organization = findByLocalId(localId) ?: return@onStart
            // With no remote id the response is null. Then null != 404 is true, so the first
            // branch runs, finds no data, and returns without reporting Success.
            val response = organization.jalvolorId?.let { remote.getOrganization(it) }
            // 404 and 410 mean the organization no longer exists remotely
            if (response?.code != 404 && response?.code != 410 || testUtils.isRunningTests) {
                val remoteOrganization = response?.data
                if (remoteOrganization != null) {
                    transactionManager.runInTransaction {
                        saveOrganization(remoteOrganization)
                    }
                    progress?.invoke(Resource.Success(true))
                }
                return@onStart
            }
            // Reached on 404 or 410 outside tests: the recent search and the local row go in one
            // transaction, and then Error is reported.
            transactionManager.runInTransaction {
                val localOrganization = local.getByLocalId(localId)
                localOrganization?.id?.let {
                    recentSearchesLocalDatasource.deleteRecentSearch(it, SearchEntityType.ORGANIZATION)
                }
                localOrganization?.jalvolorId?.let { local.deleteByJalvolorId(it) }
            }
            progress?.invoke(Resource.Error(Exception("Organization not found")))
        }
    }

    suspend fun getOrganizationByJalvolorId(jalvolorId: Long): Organization? = local.getByJalvolorId(jalvolorId)

    fun getPagedOrganizations(
        filter: FilterParameters,
        areContactsOrderedAlphabetically: Boolean
    ): Flow<PagingData<Organization>> {
        // The filter ids select rows for the local pager, and the paging source receives the
        // remote, this repository and the filter store so it can load pages.
        return local.getPagedOrganizations(
            filter.filterId,
            filter.userId,
            filter.teamId,
            areContactsOrderedAlphabetically,
            OrganizationPagingSource(filter, remote, this, filterDs, transactionManager, areContactsOrderedAlphabetically)
        )
    }

    override suspend fun writeEntity(entity: Organization) {
        local.upsertSuspend(entity)
    }

    override suspend fun getByLocalId(localId: Long): Organization? = local.getByLocalId(localId)

    /**
     * All upserts share one transaction.
     */
    suspend fun saveAll(orgs: List<Organization>) {
        transactionManager.runInTransaction {
            orgs.forEach { local.upsertSuspend(it) }
        }
    }

    fun observeByLocalId(localId: Long?): Flow<Organization?> {
        // A null id gives a flow that completes without emitting anything.
        if (localId == null) {
            return flow { }
        }
        return local.observeByLocalId(localId)
    }

    suspend fun getOrganizations(
        filterParameters: FilterParameters,
        defaultLimitToLoad: Int,
        canOrderAlphabetically: Boolean
    ): List<Organization> = local.getFilteredOrganizations(filterParameters, defaultLimitToLoad, canOrderAlphabetically)

    /**
     * Deletes the organization as the edit screen does: it is marked inactive, written, and the
     * delete is recorded for the server once it has a remote id (see [saveEntity]).
     */
    suspend fun delete(organization: Organization) = saveEntity(organization)

    /**
     * The organizations' labels field, with its options; a field without options when none is
     * stored yet.
     */
    suspend fun getLabelsField(): app.customfield2.CustomField =
        di.direct.instance<CustomFieldRepository>().getActiveFields(EntityType.ORG)
            .firstOrNull { it.key == "label" }
            ?: app.customfield2.CustomField(key = "label")

    suspend fun saveOrganization(organization: Organization) {
        transactionManager.runInTransaction {
            local.upsertSuspend(organization)
        }
    }

    /**
     * Mutates the passed entity in place and writes nothing itself.
     */
    override fun prepareEntity(entity: Organization) {
        entity.apply {
            isActive = false
        }
    }

    /**
     * Returns null when no timestamp is given or when nothing is left to delete.
     */
    override suspend fun deleteInactiveEntities(hardDeleteTimestampInMilliseconds: Long?): DeleteDealsResult? {
        if (hardDeleteTimestampInMilliseconds == null) {
            return null
        }

        // Candidates come from getHardDeleted and pass through removeChangedEntities together with
        // the pending ORG changes.
        val orgsToDelete = removeChangedEntities(
            local.getHardDeleted(hardDeleteTimestampInMilliseconds), changeLocal.getChanges(EntityType.ORG))

        if (orgsToDelete.isNotEmpty()) {
            // count() is taken before the deletes, so the result pairs the prior row count with
            // the candidate list size. That size also includes candidates whose null id makes them
            // skipped.
            return local.count().let {
                transactionManager.runInTransaction {
                    orgsToDelete.forEach { org ->
                        org.id?.let {
                            // The recent-search entry is removed together with the row, inside the
                            // same transaction.
                            recentSearchesLocalDatasource.deleteRecentSearch(it, SearchEntityType.ORGANIZATION)
                            local.deleteByLocalId(it)
                        }
                    }
                }
                DeleteDealsResult(it, orgsToDelete.size)
            }
        }

        return null
    }

    override fun syncCreate(createChange: CreateChange<Long>): SyncResult {
        // When offline, the FailureResponse object is returned and nothing is read or sent.
        if (networkUtils.isOffline()) {
            return NoOpSyncResult
        }
        // Looked up synchronously by the change's local id, because this method is not suspending.
        val organization = local.getByLocalIdSync(createChange.entityLocalId)
        if (organization != null) {
            val response = createRemoteOrganization(organization)
            val remoteOrganization = response.data
            if (remoteOrganization != null) {
                // The server copy carries the local id before the upsert, so it is stored under
                // the organization's existing local id.
                remoteOrganization.id = organization.id
                local.upsert(remoteOrganization)
            }
            // The response is returned whatever its code. Only the write-back depends on data
            // being present.
            return response
        }
        return NoOpSyncResult
    }

    override fun syncDelete(deleteChange: DeleteChange<Long>): SyncResult {
        if (networkUtils.isOffline()) {
            return NoOpSyncResult
        }
        // Delete and update changes locate the row by remote id, whereas create uses the local id.
        val organization = local.getByRemoteId(deleteChange.entityJalvolorId)
        if (organization != null) {
            return deleteRemoteOrganization(organization)
        }
        return NoOpSyncResult
    }

    override fun syncUpdate(updateChange: UpdateChange<Long>): SyncResult {
        if (networkUtils.isOffline()) {
            return NoOpSyncResult
        }
        val organization = local.getByRemoteId(updateChange.entityJalvolorId)
        if (organization != null) {
            val response = updateRemoteOrganization(organization)
            val remoteOrganization = response.data
            if (remoteOrganization != null) {
                // Same local-id carry-over as in syncCreate, so the stored row keeps its id.
                remoteOrganization.id = organization.id
                local.upsert(remoteOrganization)
            }
            return response
        }
        return NoOpSyncResult
    }
}
