/*
 * Keeps Person records in a local store in step with a remote person source. Reads and writes go
 * to the local datasource, often inside transactionManager transactions. The sync methods push
 * queued create, update and delete changes to the remote source, and write the server's copy back
 * under the stored local id. Remote calls that answer 403 are logged to networkErrorRepository by
 * a separate coroutine on the io context. The refresh paths fetch a person from remote and delete
 * the local row when the server answers 404 or 410, except while tests are running.
 */
package com.jalvolor.repositories

import android.content.Context
import androidx.paging.PagingData
import com.jalvolor.common.database.JalvolorTransactionManager
import com.jalvolor.common.util.ConnectivityChecker as NetworkUtils
import com.jalvolor.common.util.PersonListener as PersonCommunicationsUtil
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.common.util.self.SelfStorage as UserSelfStorageHelper
import app.data.repository.EntityChangeRepository as EntityChangeLocalDataSource
import app.data.repository.PersonFilterRepository as FilterPersonsLocalDataSource
import app.data.repository.OrganizationRepository as OrganizationLocalDatasource
import app.data.repository.PersonRepository as PersonLocalDatasource
import app.data.repository.RecentSearchRepository as RecentSearchesLocalDatasource
import app.filters.PersonRemoteSource as PersonRemoteDatasource
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.CreateChange
import com.jalvolor.models.DeleteChange
import com.jalvolor.models.FilterParameters
import com.jalvolor.models.LoadState
import com.jalvolor.models.UpdateChange
import remoteconfig.RemoteConfig
import com.jalvolor.utils.TestUtils
import id.CoroutineContextProvider
import app.models.organization.Person
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext
import app.networkerror.Operation as ChangeActionType
import changelog.ChangeLogEntry
import app.networkerror.EntityType
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import response.ApiResponse as ChangeResult
import response.FailureResponse
import response.ResponseResultWrapper
import response.ResponseResultWrapperWithData
import app.domain.DeleteDealsResult as PurgeResult

/**
 * The change datasource passed to the base class is resolved at once through di.direct, while the
 * fields below are Kodein lazy delegates resolved on first use.
 */
class PersonRepository(di: DI) : BaseEntityRepository<Long, Person>(
    di,
    di.direct.instance<EntityChangeLocalDataSource<Long>>(),
) {

    private val organizationLocal: OrganizationLocalDatasource by instance()

    private val filterDs: FilterPersonsLocalDataSource by instance()
    private val recentSearchesLocalDatasource: RecentSearchesLocalDatasource by instance()
    /**
     * Same change datasource type as the one given to the base class; here it supplies the ids
     * with pending changes that deleteInactiveEntities must keep.
     */
    private val changeLocal: EntityChangeLocalDataSource<Long> by instance()
    /**
     * Its isRunningTests flag stops the 404/410 deletion branches from running under tests.
     */
    private val testUtils: TestUtils by instance()
    private val personCommunicationsUtil: PersonCommunicationsUtil by instance()
    private val networkErrorRepository: NetworkErrorRepository by instance()
    private val coroutineContextProvider: CoroutineContextProvider by instance()
    val localPersonDatasource: PersonLocalDatasource by instance()
    val networkUtils: NetworkUtils by instance()
    val transactionManager: JalvolorTransactionManager by instance()
    private val userSelf: UserSelfStorageHelper by instance()
    private val remoteConfig: RemoteConfig by instance()
    val remote: PersonRemoteDatasource by instance()

    override val entityType: AnalyticsEntityType = AnalyticsEntityType.PERSON

    /**
     * Calls remote.addPerson on the caller's thread and returns its result unchanged; on 403 a
     * separate coroutine records the failure, using -1 for a missing local id and an empty name
     * for a missing name, and the caller does not wait for that write.
     */
    private fun createRemote(person: Person): ResponseResultWrapperWithData<Person?> {
        val result = remote.addPerson(person)
        if (result.code == 403) {
            CoroutineScope(coroutineContextProvider.io).launchWithHandler {
                networkErrorRepository.insertError(
                    ChangeLogEntry(
                        statusCode = result.code,
                        entityLocalId = person.id ?: -1L,
                        entityName = person.name ?: "",
                        errorMessage = result.error,
                        entityType = EntityType.Person,
                        operation = ChangeActionType.Create
                    )
                )

            }
        }
        return result
    }

    /**
     * A person without a remote id is still sent, with -1 as the id; a 403 is logged the same way
     * as in createRemote.
     */
    private fun deleteRemote(person: Person): ResponseResultWrapper {
        val result = remote.deletePerson(person.jalvolorId ?: -1L)
        if (result.code == 403) {
            CoroutineScope(coroutineContextProvider.io).launchWithHandler {
                networkErrorRepository.insertError(
                    ChangeLogEntry(
                        statusCode = result.code,
                        entityLocalId = person.id ?: -1L,
                        entityName = person.name ?: "",
                        errorMessage = result.error,
                        entityType = EntityType.Person,
                        operation = ChangeActionType.Delete
                    )
                )
            }

        }
        return result
    }

    /**
     * Same flow as createRemote, but the logged entry is marked as an Update.
     */
    private fun updateRemote(person: Person): ResponseResultWrapperWithData<Person?> {
        val result = remote.updatePerson(person)
        if (result.code == 403) {
            CoroutineScope(coroutineContextProvider.io).launchWithHandler {
                networkErrorRepository.insertError(
                    ChangeLogEntry(
                        statusCode = result.code,
                        entityLocalId = person.id ?: -1L,
                        entityName = person.name ?: "",
                        errorMessage = result.error,
                        entityType = EntityType.Person,
                        operation = ChangeActionType.Update
                    )
                )
            }

        }
        return result
    }

    suspend fun getFilteredPersons(filterParameters: FilterParameters, defaultLimitToLoad: Int, canOrderAlphabetically: Boolean): List<Person> =
        localPersonDatasource.getFilteredPersons(
            filterParameters,
            defaultLimitToLoad,
            canOrderAlphabetically
        )

    /**
     * The lookup runs inside its own transaction, so it reads a state that concurrent writes in
     * other transactions do not split.
     */
    suspend fun getByLocalIdInTransaction(localId: Long): Person? = transactionManager.runInTransaction {
        localPersonDatasource.getByLocalId(localId)
    }

    suspend fun getByJalvolorIdInTransaction(jalvolorId: Long): Person? = transactionManager.runInTransaction {
        localPersonDatasource.getByJalvolorId(jalvolorId)
    }

    suspend fun getByJalvolorId(jalvolorId: Long): Person? = localPersonDatasource.getByJalvolorId(jalvolorId)

    // returns the stored person or stores a shadow copy built from the given values
    suspend fun getOrCreateShadowPerson(jalvolorId: Long, name: String, visibleTo: Int): Person? {
        val existing = localPersonDatasource.getByJalvolorId(jalvolorId)
        if (existing != null) {
            return existing
        }
        // The existence check runs outside the transaction; if Person.create yields null, nothing
        // is stored and null is returned.
        val shadow = Person.create(jalvolorId, name, visibleTo) ?: return null
        transactionManager.runInTransaction {
            localPersonDatasource.upsertPerson(shadow)
        }
        return shadow
    }

    /**
     * Switched to the io context because the phone lookup needs an Android Context and may do
     * blocking work.
     */
    suspend fun getByPhoneNumber(context: Context, number: String): Person? = withContext(coroutineContextProvider.io) {
        localPersonDatasource.findPersonByPhone(context, number)
    }

    /**
     * Deletes by remote id with no transaction of its own; deleteInactiveEntities calls it inside
     * one.
     */
    suspend fun deleteLocal(jalvolorId: Long) {
        localPersonDatasource.delete(jalvolorId)
    }

    suspend fun saveInTransaction(person: Person) {
        transactionManager.runInTransaction {
            localPersonDatasource.upsertPerson(person)
        }
    }

    /**
     * Behaves like saveInTransaction: a single upsert in its own transaction.
     */
    suspend fun saveLocal(person: Person) {
        transactionManager.runInTransaction {
            localPersonDatasource.upsertPerson(person)
        }
    }

    /**
     * Notifies the listener for both the new and the old copy, then returns the changesSince map
     * with null values turned into empty strings, e.g. a cleared phone becomes "phone" -> "".
     */
    override suspend fun diffFields(
        e: Person,
        old: Person,
    ): Map<String, String> {
        personCommunicationsUtil.onPersonUpdated(e)
        personCommunicationsUtil.onPersonUpdated(old)
        return e.changesSince(old).mapValues { it.value.orEmpty() }
    }

    /**
     * Offline returns FailureResponse without calling remote; the stored row is found by remote
     * id, and if none exists the change also fails.
     */
    override fun syncUpdate(change: UpdateChange<Long>): ChangeResult {
        if (networkUtils.isOffline()) {
            return FailureResponse
        }

        val person = localPersonDatasource.findByRemoteId(change.entityJalvolorId)

        return if (person != null) {
            val result = updateRemote(person)
            result.data?.let { data ->
                // the remote copy keeps the local id of the stored person
                data.id = person.id
                // The server copy, now carrying the local id, overwrites the stored row so later
                // reads see the server's fields.
                localPersonDatasource.upsertPersonWithFields(data)
            }
            result
        } else {
            FailureResponse
        }

    }

    /**
     * Only the remote copy is deleted here; the local row is left as it is.
     */
    override fun syncDelete(change: DeleteChange<Long>) =
        if (networkUtils.isOffline()) {
            FailureResponse
        } else {
            val person = localPersonDatasource.findByRemoteId(change.entityJalvolorId)
            if (person != null) {
                deleteRemote(person)
            } else {
                FailureResponse
            }
        }

    /**
     * A new person has no remote id yet, so the row is found by its local id; on success the
     * server copy is written back like in syncUpdate.
     */
    override fun syncCreate(change: CreateChange<Long>): ChangeResult {
        return if (networkUtils.isOffline()) {
            FailureResponse
        } else {
            val person = localPersonDatasource.getPersonByLocalId(change.entityLocalId)
            if (person != null) {
                val result = createRemote(person)
                result.data?.let { data ->
                    // the remote copy keeps the local id of the stored person
                    data.id = person.id
                    localPersonDatasource.upsertPersonWithFields(data)
                }
                result
            } else {
                FailureResponse
            }
        }
    }

    /**
     * visibleTo 0 returns the stored person without a network call, 1 or 2 refresh from remote,
     * and any other value gives null; a missing person gives a null visibleTo and so also ends in
     * the null branch.
     */
    suspend fun refreshById(localId: Long): Person? {
        val person = getByLocalId(localId)
        return when (person?.visibleTo) {
            0 -> person
            // A person not yet on the server has no remote id to fetch by, so it is returned as stored.
            2, 1 -> person.jalvolorId.let { id -> if (id == null) person else fetchByRemoteId(id, person) }
            else -> null
        }
    }

    /**
     * A passed person whose name is empty is returned at once without a network call. Otherwise
     * the person is fetched; 404 or 410 outside tests removes the local row and returns null. Any
     * other answer writes the returned data, if any, and returns it, so an error without data
     * returns null and stores nothing.
     */
    suspend fun fetchByRemoteId(personRemoteId: Long, existingPerson: Person?): Person? {
        when {
            existingPerson != null && existingPerson.isNameEmpty() -> {
                return existingPerson
            }
            else -> {
                val result = remote.getPerson(personRemoteId)
                return when {
                    (result.code == 404 || result.code == 410) && !testUtils.isRunningTests -> {
                        // The row is read before the transaction, and the delete only runs if it
                        // was found.
                        val localSample = localPersonDatasource.getByJalvolorId(personRemoteId)
                        transactionManager.runInTransaction {
                            if (localSample != null) {
                                localPersonDatasource.delete(personRemoteId)
                            }
                        }
                        return null
                    }
                    else -> {
                        result.data?.let { apiEntity -> writeEntity(apiEntity) }
                        return result.data
                    }
                }
            }
        }
    }

    /**
     * On every collection the person is first read by local id; if it has a remote id,
     * refreshOrDelete runs before the local flow starts emitting, so a server deletion shows up as
     * null.
     */
    fun fetchWithProgress(localId: Long, progress: (LoadState<Boolean>) -> Unit): Flow<Person?> =
        localPersonDatasource.getPersonFlow(localId)
            .onStart {
                // refreshes the person from remote before the local copy is observed, unless a live copy is stored
                getByLocalId(localId)?.jalvolorId?.let { refreshOrDelete(it) }
            }

    override suspend fun getByLocalId(localId: Long): Person? = localPersonDatasource.getByLocalId(localId)

    fun observeById(localId: Long?): Flow<Person?> {
        if (localId == null) {
            // A null id gives a flow that emits a single null and completes.
            return flow { emit(null) }
        }
        return localPersonDatasource.getPersonFlow(localId)
    }

    /**
     * Returns the same instance that was passed in, after it is upserted.
     */
    suspend fun save(model: Person): Person = transactionManager.runInTransaction {
        localPersonDatasource.upsertPerson(model)
        model
    }

    /**
     * The local paging query is keyed on the filter, user and team ids and the ordering flag, and
     * is paired with a PersonFilterPagingSource given the remote source, this repository and the
     * filter store.
     */
    fun getPagedPersons(filter: FilterParameters, areContactsOrderedAlphabetically: Boolean): Flow<PagingData<Person>> =
        localPersonDatasource.getPersonsPagingFlow(
            filter.filterId,
            filter.userId,
            filter.teamId,
            areContactsOrderedAlphabetically,
            PersonFilterPagingSource(
                filter,
                remote,
                this,
                filterDs,
                transactionManager,
                areContactsOrderedAlphabetically
            )
        )

    /**
     * An inactive row does not count as a live copy in refreshOrDelete, so such a person is
     * fetched from remote on its next refresh.
     */
    override fun prepareEntity(entity: Person) {
        entity.isActive = false
    }

    /**
     * A null timestamp gives null. Otherwise the persons that getDeletedPersons returns for the
     * timestamp, minus those with pending changes, are deleted by remote id in one transaction;
     * rows without a remote id are skipped but still counted. For example, with 50 stored persons
     * and 3 candidates, the result is PurgeResult(50, 3); no candidates gives null.
     */
    override suspend fun deleteInactiveEntities(hardDeleteTimestampInMilliseconds: Long?): PurgeResult? = when {
        hardDeleteTimestampInMilliseconds != null -> {
            val counter = localPersonDatasource.getDeletedPersons(hardDeleteTimestampInMilliseconds)
            val idsOfUntouchedEntitiesWithPendingChanges = changeLocal.getChanges(AnalyticsEntityType.PERSON)
            val entitiesIdsToDelete = removeChangedEntities(counter, idsOfUntouchedEntitiesWithPendingChanges)

            when {
                (entitiesIdsToDelete.isEmpty()) -> {
                    null
                }
                else -> {
                    // This counts all stored persons and is read before any deletion.
                    val deleted = localPersonDatasource.count()
                    transactionManager.runInTransaction {
                        for (i in entitiesIdsToDelete) {
                            i.jalvolorId?.let { deleteLocal(it) }
                        }
                    }
                    PurgeResult(
                        deleted,
                        entitiesIdsToDelete.size
                    )
                }
            }
        }
        else -> {
            null
        }
    }

    /**
     * Goes straight to remote; nothing is stored locally.
     */
    suspend fun getByOrganizationId(orgRemoteId: Long): List<Person> = remote.getPersonsByOrganization(orgRemoteId)

    /**
     * Upserts without a transaction; fetchByRemoteId uses it to store a fetched person.
     */
    override suspend fun writeEntity(entity: Person) {
        localPersonDatasource.upsertPerson(entity)
    }

    /**
     * All upserts share a single transaction, whereas saveEach opens one transaction per person.
     */
    suspend fun saveAllAtomically(persons: List<Person>) {
        transactionManager.runInTransaction {
            persons.forEach { localPersonDatasource.upsertPerson(it) }
        }
    }

    /**
     * Each person gets its own transaction, so a failure part way leaves the earlier persons
     * already stored.
     */
    suspend fun saveEach(persons: List<Person>) {
        persons.forEach {
            saveInTransaction(it)
        }
    }

    /**
     * Each search result is saved in its own transaction, and nothing is returned to the caller.
     */
    suspend fun importSearchResults(searchConstraint: String, limit: Int) {
        val response = remote.searchPersons(searchConstraint, limit)
        response.forEach { person ->
            save(person)
        }
    }

    /**
     * A stored row that is present, not deleted and active is returned without a network call.
     * Otherwise the person is fetched: 404 or 410 outside tests deletes the local row and returns
     * null, and any other answer saves the data, if present, and returns it. An inactive local row
     * with a failed fetch therefore yields the fetched data, usually null, rather than the row.
     */
    suspend fun refreshOrDelete(jalvolorId: Long): Person? {
        val local = localPersonDatasource.getByJalvolorId(jalvolorId)
        val localHasStoredCopy = (
            local != null &&
                !local.isDeleted() &&
                local.isActive
            )
        if (!localHasStoredCopy) {
            remote.getPerson(jalvolorId).let { result ->
                when {
                    ((result.code == 404 || result.code == 410) && !testUtils.isRunningTests) -> {
                        transactionManager.runInTransaction {
                            localPersonDatasource.delete(jalvolorId)
                        }
                        return null
                    }
                    else -> {
                        result.data?.let {
                            saveInTransaction(person = it)
                        }
                        return result.data
                    }
                }
            }
        }
        return local
    }
}
