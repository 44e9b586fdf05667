/*
 * Declares local storage of Person records: non-suspending writes and lookups, suspending single
 * and bulk upserts, existence checks by jalvolorId or local id, lookup by phone number, and
 * cleanup of hard-deleted rows by timestamp. Lists come from a one-shot filtered query capped by
 * defaultLimitToLoad or from a PagingData Flow backed by a RemoteMediator.
 */
package app.data.repository

import android.content.Context
import androidx.paging.PagingData
import androidx.paging.RemoteMediator
import com.jalvolor.models.FilterParameters
import com.jalvolor.models.SyncableItem
import app.models.organization.Person
import kotlinx.coroutines.flow.Flow

interface PersonRepository {
    fun upsertPersonWithFields(entity: Person)
    /**
     * Takes a whole Person and returns nothing, so any change it makes is visible only on the
     * passed entity or in storage.
     */
    fun refreshLocalId(entity: Person)
    fun getPersonByLocalId(localId: Long): Person?
    fun findByRemoteId(remoteId: Long): Person?
    suspend fun existsByJalvolorId(id: Long): Boolean
    suspend fun count(): Int
    suspend fun upsertPerson(person: Person)
    suspend fun insertOrReplacePerson(person: Person)
    suspend fun upsertPersons(persons: List<Person>)
    /**
     * Needs an Android Context besides the number; the result is nullable, so callers must handle
     * no match.
     */
    suspend fun findPersonByPhone(context: Context, number: String): Person?
    suspend fun getByJalvolorId(jalvolorId: Long): Person?
    fun getPersonFlow(localId: Long): Flow<Person?>
    /**
     * Null when no person has this local id.
     */
    suspend fun getByLocalId(localId: Long): Person?
    suspend fun updatePictureId(jalvolorId: Long, pictureId: Long?)
    /**
     * Takes a name and visibleTo with the id, yet may still return null.
     */
    suspend fun getOrCreatePerson(jalvolorId: Long, name: String, visibleTo: Int): Person?
    suspend fun deleteHardDeletedBefore(timestamp: Long): Int
    /**
     * Lists the persons that deleteHardDeletedBefore counts by its Int result, each bounded by a
     * millisecond timestamp.
     */
    suspend fun getDeletedPersons(hardDeleteTimestampInMilliseconds: Long): List<Person>
    suspend fun getFilteredPersons(
        filterParameters: FilterParameters,
        defaultLimitToLoad: Int,
        canOrderAlphabetically: Boolean
    ): List<Person>
    /**
     * Not suspending, since it only builds the Flow; loading happens when it is collected, with
     * filterId, userId and teamId all nullable.
     */
    fun getPersonsPagingFlow(
        filterId: Long?,
        userId: Long?,
        teamId: Long?,
        areContactsOrderedAlphabetically: Boolean,
        remoteMediator: RemoteMediator<Int, SyncableItem<Long>>
    ): Flow<PagingData<Person>>
    /**
     * Pairs with existsByJalvolorId, answering the same question for the local id.
     */
    suspend fun existsByLocalId(id: Long): Boolean

    /**
     * Removes the person that has this remote id, as the recents change feed reports it deleted.
     */
    suspend fun delete(jalvolorId: Long)
}
