package app.data.repository

import android.content.Context
import androidx.paging.PagingData
import androidx.paging.RemoteMediator
import com.jalvolor.models.FilterParameters
import com.jalvolor.models.SyncableItem
import contacts.Person
import kotlinx.coroutines.flow.Flow

interface PersonRepository : BaseRepository<Person, Long> {
    suspend fun isDeleted(id: Long): Boolean
    suspend fun countAll(): Int
    suspend fun upsert(person: Person)
    suspend fun update(person: Person)
    suspend fun upsertAll(persons: List<Person>)
    /**
     * Needs a Context and may return null when no person matches.
     */
    suspend fun getByPhoneNumber(context: Context, number: String): Person?
    suspend fun getByJalvolorId(jalvolorId: Long): Person?
    fun getFlowByLocalId(localId: Long): Flow<Person?>
    /**
     * This returns a non-null value, unlike the nullable getByJalvolorId.
     */
    suspend fun getByLocalId(localId: Long): Person
    /**
     * pictureId is nullable, so null can be passed.
     */
    suspend fun updatePictureId(jalvolorId: Long, pictureId: Long?)
    suspend fun createPerson(jalvolorId: Long, name: String, visibleTo: Int): Person
    suspend fun deleteOlderThan(timestamp: Long): Int
    suspend fun getHardDeleted(hardDeleteTimestampInMilliseconds: Long): List<Person>
    suspend fun getFiltered(
        filterParameters: FilterParameters,
        defaultLimitToLoad: Int,
        canOrderAlphabetically: Boolean
    ): List<Person>
    /**
     * Same paging shape as organizations: the mediator pages over SyncableItem<Long> with Int
     * keys.
     */
    fun getPagedPersons(
        filterId: Long?,
        userId: Long?,
        teamId: Long?,
        areContactsOrderedAlphabetically: Boolean,
        remoteMediator: RemoteMediator<Int, SyncableItem<Long>>
    ): Flow<PagingData<Person>>
    suspend fun markAsDeleted(id: Long): Boolean
}
