/*
 * Keeps notes in a local store in step with a remote note service. The public Flow methods check
 * connectivity and call the remote source. On success they write the returned note through
 * writeEntity, which stores the note's organizations, persons and deal and then the note in one
 * transaction. The sync overrides replay queued create, update and delete changes against the
 * remote. They store results through the non-suspending persistRelatedAndSave path. diffFields
 * builds the changed-field map for updates, and deleteInactiveEntities drops local notes that have
 * no pending change.
 */
package com.jalvolor.repositories

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.runBlocking
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.CreateChange
import com.jalvolor.models.DeleteChange
import com.jalvolor.models.Note
import com.jalvolor.models.NoteResult
import com.jalvolor.models.UpdateChange
import com.jalvolor.common.database.JalvolorTransactionManager
import com.jalvolor.common.util.ConnectivityChecker as NetworkUtils
import com.jalvolor.utils.TestUtils
import app.data.repository.DealRepository as DealLocalDatasource
import app.data.repository.EntityChangeRepository as EntityChangeLocalDataSource
import app.data.repository.LeadRepository as LeadDetailsLocalDatasource
import app.data.repository.NoteRepository as NoteLocalDatasource
import app.data.repository.OrganizationRepository as OrganizationLocalDatasource
import app.data.repository.PersonRepository as PersonLocalDatasource
import app.filters.NoteRemoteSource as NoteRemoteDatasource
import app.domain.DeleteDealsResult
import response.ApiResponse
import response.FailureResponse
import response.SuccessResponse

/**
 * The base class gets the change store eagerly through di.direct, while the fields below are
 * resolved lazily by Kodein property delegation on first use.
 */
class NoteRepository(di: DI) :
    BaseEntityRepository<Long, Note>(di, di.direct.instance<EntityChangeLocalDataSource<Long>>()) {
    private val transactionManager: JalvolorTransactionManager by instance()
    private val local: NoteLocalDatasource by instance()
    private val remote: NoteRemoteDatasource by instance()
    private val organizationLocal: OrganizationLocalDatasource by instance()
    private val leadLocal: LeadDetailsLocalDatasource by instance()
    private val personLocal: PersonLocalDatasource by instance()
    private val dealLocal: DealLocalDatasource by instance()
    private val changeLocal: EntityChangeLocalDataSource<Long> by instance()
    private val networkUtils: NetworkUtils by instance()
    private val testUtils: TestUtils by instance()

    override fun prepareEntity(entity: Note) {
        entity.setIsActive(false)
    }

    /**
     * Only fields that differ are added, keyed by server field names; a relation cleared to null
     * is stored as null and becomes an empty string at the end.
     */
    override suspend fun diffFields(note: Note, old: Note): Map<String, String> {
        val updatedFields = HashMap<String, String?>()

        if (note.getNoteContent() != old.getNoteContent()) {
            updatedFields["content"] = note.getNoteContent()
        }

        if (note.getAddTimeInSeconds() != old.getAddTimeInSeconds()) {
            updatedFields["add_time"] = note.getAddTimeInSeconds().toString()
        }

        if (note.isDeleted() != old.isDeleted()) {
            updatedFields["is_active"] = note.isDeleted().toString()
        }

        if (note.getLead()?.id != old.getLead()?.id) {
            // The lead is matched by its local id, and the value sent is that lead's jalvolorId;
            // if the lead is not found locally the entry is null and ends up as "".
            val leadId = note.getLead()?.id?.let { leadId ->
                leadLocal.getLeadByLocalId(leadId)?.jalvolorId
            }
            updatedFields["lead_id"] = leadId
        }

        if (note.getDeal()?.localId != old.getDeal()?.localId) {
            updatedFields["deal_id"] = note.getDeal()?.localId?.let { dealId ->
                dealId.toString()
            }
        }
        if (note.getPerson()?.getId() != old.getPerson()?.getId()) {
            updatedFields["person_id"] = note.getPerson()?.getId()?.let { personId ->
                personId.toString()
            }
        }
        if (note.getOrganization()?.getId() != old.getOrganization()?.getId()) {
            updatedFields["org_id"] = note.getOrganization()?.getId()?.let { organizationId ->
                organizationId.toString()
            }
        }
        // Null entries become "", so clearing the person on a note yields "person_id" -> "".
        return updatedFields.mapValues { it.value.orEmpty() }
    }

    override suspend fun deleteInactiveEntities(hardDeleteTimestampInMilliseconds: Long?): DeleteDealsResult? {
        val allNotes = local.getAllNotes()
        val notesMarkedForDelete = changeLocal.getPendingChanges(AnalyticsEntityType.NOTE)
        // Notes that still have pending changes are kept; only the rest are removed.
        val notesToDelete = removeChangedEntities(allNotes, notesMarkedForDelete)

        return if (notesToDelete.isNotEmpty()) {
            // The count is read before the deletions, so the first value of the result is the
            // total number of notes as it stood before this run.
            val deletedNotesCount = local.getNoteCount()
            transactionManager.runInTransaction {
                // Notes without a jalvolorId are passed over here but are still counted in
                // notesToDelete.size.
                notesToDelete.forEach { it.jalvolorId?.let { id -> local.delete(id) } }
            }
            DeleteDealsResult(deletedNotesCount, notesToDelete.size)
        } else {
            // Null signals that nothing was deleted.
            null
        }
    }

    override val entityType: AnalyticsEntityType
        get() = AnalyticsEntityType.NOTE

    override suspend fun getByLocalId(localId: Long): Note? {
        return transactionManager.runInTransaction { local.getNoteByLocalId(localId) }
    }

    /**
     * Returns the remote result whether or not it succeeded; a note the server returns is written
     * back locally, including its related organizations, persons and deal.
     */
    override fun syncCreate(change: CreateChange<Long>): ApiResponse {
        val noteInLocalDatabase = local.findNoteByLocalId(change.entityLocalId)
        return if (noteInLocalDatabase != null) {
            val result = remote.addNote(noteInLocalDatabase)
            result.data?.let { persistRelatedAndSave(it) }
            result
        } else {
            FailureResponse
        }
    }

    override fun syncDelete(change: DeleteChange<Long>): ApiResponse {
        val noteInLocalDatabase = local.getNoteByRemoteId(change.entityJalvolorId)
        return if (noteInLocalDatabase != null) {
            noteInLocalDatabase.jalvolorId?.let { id ->
                if (runBlocking { remote.deleteNote(id) }.isSuccessful) SuccessResponse else FailureResponse
            } ?: FailureResponse
        } else {
            FailureResponse
        }
    }

    override fun syncUpdate(change: UpdateChange<Long>): ApiResponse {
        // Update and delete changes locate the note by its server id, not its local id.
        val noteInLocalDatabase = local.getNoteByRemoteId(change.entityJalvolorId)
        return if (noteInLocalDatabase != null) {
            val remoteResult =
                noteInLocalDatabase.jalvolorId?.let { remote.updateNote(it, noteInLocalDatabase) }

            // The returned note is stored only when the response carries data. A local note
            // without a jalvolorId yields FailureResponse.
            remoteResult?.data?.let { persistRelatedAndSave(it) }

            remoteResult ?: FailureResponse
        } else {
            FailureResponse
        }
    }

    /**
     * Offline, the input note is emitted with a false flag and nothing is written or sent.
     */
    suspend fun createNote(note: Note): Flow<NoteResult> = flow {
        if (!networkUtils.isConnected()) {
            emit(NoteResult(note, false))
            return@flow
        }

        val apiResponse = remote.addNote(note)
        val noteResult =
            NoteResult(apiResponse.data, apiResponse.isSuccessful, apiResponse.error)

        if (!apiResponse.isSuccessful) {
            // While tests are running, a failed create ends the flow without emitting anything and
            // without touching the local copy.
            if (testUtils.isRunningTests) return@flow
            transactionManager.runInTransaction {
                // After a failed create, the local copy is removed if it already has a server id.
                note.jalvolorId?.let { local.delete(it) }
            }
            emit(noteResult)
            return@flow
        }

        // Only the note the server returned is stored, not the input note.
        noteResult.getNote()?.let { writeEntity(it) }
        emit(noteResult)
    }

    /**
     * Writes in a fixed order: each organization reachable from the note, its person or its deal
     * first, then the persons, then the deal, then the note itself.
     */
    private suspend fun persistRelated(entity: Note) {
        entity.getOrganization()?.let { organizationLocal.upsertSuspend(it) }
        entity.getPerson()?.organization?.let { organizationLocal.upsertSuspend(it) }
        entity.getDeal()?.organization?.let { organizationLocal.upsertSuspend(it) }
        entity.getDeal()?.person?.organization?.let { organizationLocal.upsertSuspend(it) }
        entity.getPerson()?.let { personLocal.upsertPerson(it) }
        entity.getDeal()?.person?.let { personLocal.upsertPerson(it) }
        entity.getDeal()?.let { dealLocal.saveDeal(it) }
        local.insertNote(entity)
    }

    /**
     * Non-suspending twin of persistRelated for the sync methods, using update and
     * upsert-with-fields calls and no transaction of its own.
     */
    private fun persistRelatedAndSave(entity: Note) {
        entity.getOrganization()?.let { organizationLocal.upsert(it) }
        entity.getPerson()?.organization?.let { organizationLocal.upsert(it) }
        entity.getDeal()?.organization?.let { organizationLocal.upsert(it) }
        entity.getDeal()?.person?.organization?.let { organizationLocal.upsert(it) }
        entity.getPerson()?.let { personLocal.upsertPersonWithFields(it) }
        entity.getDeal()?.person?.let { personLocal.upsertPersonWithFields(it) }
        entity.getDeal()?.let { dealLocal.updateDeal(it) }
        local.updateNote(entity)
    }

    /**
     * A note with no jalvolorId has never reached the server, so it is reported as failed, the
     * same as being offline.
     */
    suspend fun deleteNote(note: Note): Flow<NoteResult> = flow {
        val noteId = note.jalvolorId

        if (!networkUtils.isConnected() || noteId == null) {
            emit(NoteResult(note, false))
            return@flow
        }

        val apiResponse = remote.deleteNote(noteId)
        val noteResult = NoteResult(null, apiResponse.isSuccessful)

        // A failed server delete ends the flow with no value emitted.
        if (!apiResponse.isSuccessful) return@flow

        // The local row is removed only after the server confirmed the delete.
        deleteLocal(noteId)
        emit(noteResult)
    }

    suspend fun updateNote(note: Note): Flow<NoteResult> = flow {
        val id = note.jalvolorId

        if (!networkUtils.isConnected() || id == null) {
            emit(NoteResult(note, false))
            return@flow
        }

        val res = remote.updateNote(id, note)
        val result = NoteResult(res.data, res.isSuccessful, res.error)
        // On failure the original note is emitted with false and the server error is not passed
        // on.
        if (!res.isSuccessful) {
            emit(NoteResult(note, false))
            return@flow
        }
        // A successful response without a note still emits the result but writes nothing.
        result.getNote()?.let { writeEntity(it) }
        emit(result)
    }

    /**
     * The local read runs at call time, before collection. The first value is always the local
     * note, which may be null. A note without a jalvolorId is never fetched from the server.
     */
    suspend fun getNoteByLocalId(localId: Long): Flow<Note?> {
        val localResult = local.getNoteByLocalId(localId)
        return flow {
            emit(localResult)
            if (!networkUtils.isConnected()) return@flow
            val noteId = localResult?.jalvolorId ?: return@flow
            val res = remote.getNote(noteId)
            // The note no longer exists on the server
            if ((res.code == 404 || res.code == 410) && !testUtils.isRunningTests) {
                transactionManager.runInTransaction { local.delete(noteId) }
                emit(null)
                return@flow
            }
            // Without data the flow ends after the local value, leaving the local copy as is.
            val fromApi = res.data ?: return@flow
            writeEntity(fromApi)
            emit(fromApi)
        }
    }

    suspend fun deleteLocal(id: Long) {
        local.delete(id)
    }

    /**
     * Cache first: a local hit returns without any network call. On a miss the remote is called
     * without a connectivity check, and a response without data gives null.
     */
    suspend fun fetchNote(jalvolorId: Long): Note? {
        val cached = local.getNoteByJalvolorId(jalvolorId)
        if (cached != null) {
            return cached
        }
        val fromApi = remote.getNote(jalvolorId).data ?: return null
        writeEntity(fromApi)
        return fromApi
    }

    /**
     * Same steps as getNoteByLocalId, but the server id is known up front, so the remote fetch
     * needs no local match.
     */
    suspend fun getNoteByJalvolorId(jalvolorId: Long): Flow<Note?> {
        val localResult = local.getNoteByJalvolorId(jalvolorId)
        return flow {
            emit(localResult)
            if (!networkUtils.isConnected()) return@flow
            val res = remote.getNote(jalvolorId)
            // The note no longer exists on the server
            if ((res.code == 404 || res.code == 410) && !testUtils.isRunningTests) {
                transactionManager.runInTransaction { local.delete(jalvolorId) }
                emit(null)
                return@flow
            }
            val fromApi = res.data
            if (fromApi != null) writeEntity(fromApi)
            // Unlike the local-id variant, a response without data still emits, so collectors see
            // null after the local value.
            emit(fromApi)
        }
    }

    /**
     * The transaction lets the related records and the note commit or fail together.
     */
    override suspend fun writeEntity(entity: Note) {
        transactionManager.runInTransaction {
            persistRelated(entity)
        }
    }

    companion object
}
