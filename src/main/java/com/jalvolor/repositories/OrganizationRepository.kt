package com.jalvolor.repositories

import androidx.paging.PagingData
import app.domain.DeleteDealsResult
import com.jalvolor.common.database.JalvolorTransactionManager
import com.jalvolor.common.util.NetworkUtils
import com.jalvolor.common.util.safeLaunch
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.datasource.local.EntityChangeLocalDataSource
import com.jalvolor.datasource.local.FilterOrganizationLocalDataSource
import com.jalvolor.datasource.local.OrganizationLocalDatasource
import com.jalvolor.datasource.local.RecentSearchesLocalDatasource
import com.jalvolor.datasource.remote.OrganizationRemoteDatasourceNew
import com.jalvolor.models.CreateChange
import com.jalvolor.models.DeleteChange
import com.jalvolor.models.EntityType
import com.jalvolor.models.FilterParameters
import com.jalvolor.models.Resource
import com.jalvolor.models.SearchEntityType
import com.jalvolor.models.UpdateChange
import com.jalvolor.remoteconfig.RemoteConfig
import com.jalvolor.utils.TestUtils
import com.jalvolor.utils.coroutines.CoroutineContextProvider
import entities.Organization
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart
import networkerrors.NetworkError
import networkerrors.NetworkErrorAction
import networkerrors.NetworkErrorEntityType
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import responses.ApiResponse
import responses.DeleteResponse
import responses.NoOpSyncResult
import responses.SyncResult

class OrganizationRepository(di: DI) :
    BaseEntityRepository<Long, Organization>(di, di.direct.instance<EntityChangeLocalDataSource<Long>>()) {

    private val filterDs: FilterOrganizationLocalDataSource by instance()
    private val recentSearchesLocalDatasource: RecentSearchesLocalDatasource by instance()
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

    private fun createRemoteOrganization(organization: Organization): ApiResponse<Organization> {
        val response = remote.addOrganization(organization)
        // Permission errors are recorded so they can be shown to the user
        if (response.code == 403) {
            // The sync methods are not suspending, so the error is recorded in a fire-and-forget
            // coroutine and the response is returned without waiting for it.
            CoroutineScope(coroutineContextProvider.io).safeLaunch {
                networkErrorRepository.addNetworkError(
                    NetworkError(
                        code = response.code,
                        entityId = organization.localId ?: -1L,
                        entityName = organization.name ?: "",
                        message = response.message,
                        entityType = NetworkErrorEntityType.Organization,
                        action = NetworkErrorAction.Create
                    )
                )
            }
        }
        return response
    }

    private fun deleteRemoteOrganization(organization: Organization): DeleteResponse {
        val response = remote.deleteOrganization(organization.jalvolorId)
        // Permission errors are recorded so they can be shown to the user
        if (response.code == 403) {
            CoroutineScope(coroutineContextProvider.io).safeLaunch {
                networkErrorRepository.addNetworkError(
                    NetworkError(
                        code = response.code,
                        entityId = organization.localId ?: -1L,
                        entityName = organization.name ?: "",
                        message = response.message,
                        entityType = NetworkErrorEntityType.Organization,
                        action = NetworkErrorAction.Delete
                    )
                )
            }
        }
        return response
    }

    private fun updateRemoteOrganization(organization: Organization): ApiResponse<Organization> {
        val response = remote.updateOrganization(organization)
        // Permission errors are recorded so they can be shown to the user
        if (response.code == 403) {
            CoroutineScope(coroutineContextProvider.io).safeLaunch {
                networkErrorRepository.addNetworkError(
                    NetworkError(
                        code = response.code,
                        entityId = organization.localId ?: -1L,
                        entityName = organization.name ?: "",
                        message = response.message,
                        entityType = NetworkErrorEntityType.Organization,
                        action = NetworkErrorAction.Update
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
        local.saveLocally(model)
        // Returns model.localId as read after the save, or -1 when it is still null.
        model.localId ?: -1L
    }

    suspend fun createShadowOrganization(jalvolorId: Long, name: String, visibleTo: Int): Organization? {
        // When createShadow returns null, nothing is saved.
        val shadowOrg = Organization.createShadow(jalvolorId, name, visibleTo) ?: return null
        transactionManager.runInTransaction {
            local.saveLocally(shadowOrg)
        }
        return shadowOrg
    }

    suspend fun refreshOrganization(jalvolorId: Long, existingOrganization: Organization?): Organization? {
        // A complete cached organization is returned without any network call.
        if (existingOrganization != null && existingOrganization.isComplete) {
            return existingOrganization
        }
        val response = remote.getOrganization(jalvolorId)
        // 404 and 410 mean the organization no longer exists remotely
        if (response.code != 404 && response.code != 410 || testUtils.isRunningTests) {
            val organization = response.data
            if (organization != null) {
                saveInTransaction(organization)
            }
            return organization
        }
        // Read before deleting so its local id is still available for the recent-search cleanup.
        val organization = local.getByJalvolorId(jalvolorId)
        transactionManager.runInTransaction {
            organization?.localId?.let {
                recentSearchesLocalDatasource.deleteRecentSearch(it, SearchEntityType.ORGANIZATION)
            }
            local.deleteByJalvolorId(jalvolorId)
        }
        return null
    }

    suspend fun findByLocalId(localId: Long): Organization? = local.getByLocalId(localId)

    suspend fun getByJalvolorId(jalvolorId: Long): Organization? = local.getByJalvolorId(jalvolorId)

    suspend fun getOrCreateShadowOrganization(jalvolorId: Long, name: String, visibleTo: Int): Organization? {
        // An existing row is returned as is, whether shadow or complete.
        local.getByJalvolorId(jalvolorId)?.let { return it }
        val shadowOrg = Organization.createShadow(jalvolorId, name, visibleTo) ?: return null
        run {
            transactionManager.runInTransaction {
                local.saveLocally(shadowOrg)
            }
        }
        return shadowOrg
    }

    suspend fun getOrRefreshByLocalId(localId: Long): Organization? {
        val organization = getByLocalId(localId)
        val state = organization?.syncState
        // syncState 0 is returned as stored, 1 or 2 triggers a refresh, and any other value, or no
        // row at all, yields null.
        if (state == 0) {
            return organization
        }
        if (state != 2 && state != 1) {
            return null
        }
        return refreshOrganization(localId, organization)
    }

    suspend fun getOrFetchByJalvolorId(jalvolorId: Long): Organization? {
        val localOrganization = local.getByJalvolorId(jalvolorId)
        if (localOrganization != null && !localOrganization.isShadow) {
            // Only a non-shadow row with a nonzero fetchState skips the network. Shadows and
            // fetchState 0 are always fetched again.
            if (localOrganization.fetchState != 0) {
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
            local.saveLocally(organization)
        }
        // On other error codes the local row is kept and null is returned.
        return response.data
    }

    override suspend fun getChangedFields(entity: Organization, old: Organization): Map<String, String> =
        entity.diff(old)

    fun observeAndRefresh(localId: Long, progress: ((Resource<Boolean>) -> Unit)?): Flow<Organization?> {
        return local.observeByLocalId(localId).onStart {
            progress?.invoke(Resource.Loading)
            // With no local row, nothing is fetched and progress stays at Loading.
            val organization = findByLocalId(localId) ?: return@onStart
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
            transactionManager.runInTransaction {
                val localOrganization = local.getByLocalId(localId)
                localOrganization?.localId?.let {
                    recentSearchesLocalDatasource.deleteRecentSearch(it, SearchEntityType.ORGANIZATION)
                }
                localOrganization?.jalvolorId?.let { local.deleteByJalvolorId(it) }
            }
            // Error is reported only after the local row and its recent search are gone.
            progress?.invoke(Resource.Error(Exception("Organization not found")))
        }
    }

    suspend fun getOrganizationByJalvolorId(jalvolorId: Long): Organization? = local.getByJalvolorId(jalvolorId)

    fun getPagedOrganizations(
        filter: FilterParameters,
        areContactsOrderedAlphabetically: Boolean
    ): Flow<PagingData<Organization>> {
        return local.getPagedOrganizations(
            filter.filterId,
            filter.teamId,
            filter.userId,
            areContactsOrderedAlphabetically,
            OrganizationRemoteMediator(filter, remote, this, filterDs, transactionManager, areContactsOrderedAlphabetically)
        )
    }

    override suspend fun saveInTransaction(entity: Organization) {
        local.saveLocally(entity)
    }

    override suspend fun getByLocalId(localId: Long): Organization? = local.getByLocalId(localId)

    suspend fun saveAll(orgs: List<Organization>) {
        transactionManager.runInTransaction {
            orgs.forEach { local.saveLocally(it) }
        }
    }

    fun observeByLocalId(localId: Long?): Flow<Organization?> {
        if (localId == null) {
            // A null id gives a flow that completes without emitting, so collectors never receive
            // a null organization from it.
            return flow { }
        }
        return local.observeByLocalId(localId)
    }

    suspend fun getOrganizations(
        filterParameters: FilterParameters,
        defaultLimitToLoad: Int,
        canOrderAlphabetically: Boolean
    ): List<Organization> = local.getOrganizations(filterParameters, defaultLimitToLoad, canOrderAlphabetically)

    suspend fun saveOrganization(organization: Organization) {
        transactionManager.runInTransaction {
            local.saveLocally(organization)
        }
    }

    override fun prepareEntity(entity: Organization) {
        entity.apply {
            // Mutates the passed object in place, marking it inactive.
            active = false
        }
    }

    override suspend fun purgeDeletedOrganizations(hardDeleteTimestampInMilliseconds: Long?): DeleteDealsResult? {
        // A null timestamp disables purging. Null is also returned when nothing qualifies.
        if (hardDeleteTimestampInMilliseconds == null) {
            return null
        }

        // Rows older than the timestamp are narrowed using the pending ORG changes before anything
        // is deleted.
        val orgsToDelete = local.deleteOlderThan(hardDeleteTimestampInMilliseconds)
            .deleteInactiveEntities(changeLocal.getChanges(EntityType.ORG))

        if (orgsToDelete.isNotEmpty()) {
            // The count is taken before deleting, so the result holds the pre-purge total. For
            // example, 120 rows with 5 purged gives (120, 5).
            return local.countAll().let {
                transactionManager.runInTransaction {
                    orgsToDelete.forEach { org ->
                        org.localId?.let {
                            // The recent search and the row are removed in one transaction, so no
                            // recent search outlives its organization.
                            recentSearchesLocalDatasource.deleteRecentSearch(it, SearchEntityType.ORGANIZATION)
                            local.delete(it)
                        }
                    }
                }
                DeleteDealsResult(it, orgsToDelete.size)
            }
        }

        return null
    }

    override fun createRemote(change: CreateChange<Long>): SyncResult {
        // Offline, neither the local store nor the server is touched.
        if (networkUtils.isOffline) {
            return NoOpSyncResult
        }
        val organization = local.getNewOrganizationSync(change.localId)
        if (organization != null) {
            val response = createRemoteOrganization(organization)
            val remoteOrganization = response.data
            if (remoteOrganization != null) {
                // The local id is copied so updateSync writes the server copy onto the row this
                // change came from.
                remoteOrganization.localId = organization.localId
                local.updateSync(remoteOrganization)
            }
            return response
        }
        return NoOpSyncResult
    }

    override fun deleteRemote(change: DeleteChange<Long>): SyncResult {
        if (networkUtils.isOffline) {
            return NoOpSyncResult
        }
        val organization = local.getOrganizationSync(change.localId)
        if (organization != null) {
            return deleteRemoteOrganization(organization)
        }
        return NoOpSyncResult
    }

    override fun updateRemote(change: UpdateChange<Long>): SyncResult {
        if (networkUtils.isOffline) {
            return NoOpSyncResult
        }
        val organization = local.getOrganizationSync(change.localId)
        if (organization != null) {
            val response = updateRemoteOrganization(organization)
            val remoteOrganization = response.data
            if (remoteOrganization != null) {
                remoteOrganization.localId = organization.localId
                local.updateSync(remoteOrganization)
            }
            return response
        }
        return NoOpSyncResult
    }
}
