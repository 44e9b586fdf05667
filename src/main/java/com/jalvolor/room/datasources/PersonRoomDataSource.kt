/*
 * Stores and reads people through a Room DAO and maps each stored PersonSyncRecord to the domain
 * Person via buildPerson and PersonEntityMapper.toModel. Writes go the other way:
 * PersonEntityMapper.toEntity feeds dao.save or dao.getLocalId, the returned local id is written
 * back onto the Person, and saveCustomFields then rewrites its custom-field rows. Paged and
 * observed reads wrap the DAO flows in small Flow/FlowCollector pairs that map each emission.
 * Phone lookup narrows candidates in the DAO, then compares every stored phone in normalized and
 * national-number forms.
 */
package com.jalvolor.room.datasources

import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.RemoteMediator
import androidx.paging.map
import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.models.SyncableItem
import com.jalvolor.models.FilterParameters
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import analytics3.CrashReporter
import app.customfield2.FieldValue
import app.customfields2.CustomFieldDao
import app.customfields2.PersonDaoBase
import app.models.organization.Person
import app.activity4.PersonSyncRecord
import io.michaelrocks.libphonenumber.android.NumberParseException
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOn
import mappers.ContactJsonMapper
import app.data.repository.PersonRepository
import java.util.Locale

/**
 * Room-backed implementation of [PersonRepository].
 *
 * Provides person queries and upserts, paging support, phone-number search, custom-field
 * persistence and filter queries. Rows are read as [PersonSyncRecord] and
 * mapped to the domain [Person] model for callers.
 */
class PersonRoomDataSource(
    private val dao: PersonDaoBase,
    private val sharedSessionPrefs: FeatureFlagStore,
    private val customFieldsDao: CustomFieldDao,
    private val transactionManager: TransactionRunner
) : PersonRepository {

    /**
     * Same branching as upsertPerson, but not suspending. A synced person is saved and gets its
     * custom fields rewritten. An unsynced one only has its local id resolved, and its custom
     * fields are not written.
     */
    override fun upsertPersonWithFields(entity: Person) {
        if (entity.data.isSynced()) {
            val result = dao.save(PersonEntityMapper.toEntity(entity))
            entity.id = result
            saveCustomFields(entity)
        } else {
            entity.id = dao.getLocalId(PersonEntityMapper.toEntity(entity))
        }
    }

    /**
     * Reassigns the id in place from the DAO's local-id lookup and writes nothing else.
     */
    override fun refreshLocalId(entity: Person) {
        entity.id = dao.getLocalId(PersonEntityMapper.toEntity(entity))
    }

    /**
     * The filter, owner, team and ordering arguments are captured by the factory lambda, so every
     * PagingSource the Pager creates uses the same query.
     */
    override fun getPersonsPagingFlow(
        filterId: Long?,
        userId: Long?,
        teamId: Long?,
        areContactsOrderedAlphabetically: Boolean,
        remoteMediator: RemoteMediator<Int, SyncableItem<Long>>
    ): Flow<PagingData<Person>> {
        // Pages of 100 rows, with prefetch starting 200 items from either edge. Placeholders are
        // on, so the list size reflects the full count before all pages load. Collection upstream
        // runs on Dispatchers.IO.
        val flow = Pager(
            config = PagingConfig(
                pageSize = 100,
                prefetchDistance = 200,
                enablePlaceholders = true
            ),
            remoteMediator = remoteMediator,
            pagingSourceFactory = {
                createPagingSource(
                    filterId = filterId,
                    userId = userId,
                    teamId = teamId,
                    areContactsOrderedAlphabetically = areContactsOrderedAlphabetically
                )
            }
        ).flow.flowOn(Dispatchers.IO)

        return PagedPersonFlow(flow)
    }

    /**
     * Hand-written Flow that forwards each upstream PagingData to PagedPersonCollector, which
     * converts it to Person before re-emitting.
     */
    private class PagedPersonFlow(
        private val upstream: Flow<PagingData<SyncableItem<Long>>>
    ) : Flow<PagingData<Person>> {
        override suspend fun collect(collector: FlowCollector<PagingData<Person>>) {
            upstream.collect(PagedPersonCollector(collector))
        }
    }

    private class PagedPersonCollector(
        private val collector: FlowCollector<PagingData<Person>>
    ) : FlowCollector<PagingData<SyncableItem<Long>>> {
        /**
         * PagingData.map converts items lazily as they are loaded, so the cast and model build
         * happen per item rather than per page.
         */
        override suspend fun emit(value: PagingData<SyncableItem<Long>>) {
            // Every item from the paging source must be a PersonSyncRecord; any
            // other BaseModel fails this cast.
            collector.emit(value.map { item ->
                PersonEntityMapper.toModel((item as PersonSyncRecord).buildPerson())
            })
        }
    }

    /**
     * Emits again whenever the observed row changes.
     */
    override fun getPersonFlow(localId: Long): Flow<Person?> {
        val roomPersonFlow = dao.flowByLocalId(localId)
        return MappedPersonFlow(roomPersonFlow)
    }

    private class MappedPersonFlow(
        private val upstream: Flow<PersonSyncRecord?>
    ) : Flow<Person?> {
        override suspend fun collect(collector: FlowCollector<Person?>) {
            upstream.collect(MappedPersonCollector(collector))
        }
    }

    private class MappedPersonCollector(
        private val collector: FlowCollector<Person?>
    ) : FlowCollector<PersonSyncRecord?> {
        override suspend fun emit(value: PersonSyncRecord?) {
            // Emits null both when the row is missing and when buildPerson returns null.
            collector.emit(value?.buildPerson()?.let { entity ->
                PersonEntityMapper.toModel(entity)
            })
        }
    }

    override suspend fun getOrCreatePerson(
        jalvolorId: Long,
        name: String,
        visibleTo: Int
    ): Person? {
        // Returns the stored person without writing when the remote id already exists.
        val existingPerson = getByJalvolorId(jalvolorId)
        if (existingPerson != null) return existingPerson

        // A null from Person.create is passed on as null, and nothing is stored.
        val newPerson = Person.create(jalvolorId, name, visibleTo) ?: return null
        // upsertPerson sets newPerson.id in place, so the returned object carries its local id.
        transactionManager.runInTransaction {
            upsertPerson(newPerson)
        }
        return newPerson
    }

    override suspend fun updatePictureId(jalvolorId: Long, pictureId: Long?) {
        dao.updateImageId(pictureId, jalvolorId)
    }

    /**
     * Only synced people go through dao.save, whose result becomes the id.
     */
    override suspend fun upsertPerson(person: Person) {
        if (person.data.isSynced()) {
            val result = dao.save(PersonEntityMapper.toEntity(person))
            person.id = result
            saveCustomFields(person)
        } else {
            person.id = dao.getLocalId(PersonEntityMapper.toEntity(person))
        }
    }

    /**
     * The DAO source is widened to SyncableItem<Long> to match the RemoteMediator's item type;
     * PagedPersonCollector casts the items back.
     */
    @Suppress("UNCHECKED_CAST")
    private fun createPagingSource(
        filterId: Long?,
        userId: Long?,
        teamId: Long?,
        areContactsOrderedAlphabetically: Boolean
    ): PagingSource<Int, SyncableItem<Long>> {
        return dao.createPersonsPagingSource(
            filterId,
            userId,
            teamId,
            areContactsOrderedAlphabetically
        ) as PagingSource<Int, SyncableItem<Long>>
    }

    /**
     * Existing custom-field rows are cleared only when the new list is non-empty and the person
     * has an id. An empty list therefore leaves earlier rows untouched.
     */
    private fun saveCustomFields(person: Person) {
        if (person.customFields.isNotEmpty()) {
            val localId = person.id
            if (localId != null) {
                customFieldsDao.clearPersonCustomFields(localId)
            }
        }
        // Each field is written as a main row with the field's value, then one row per list entry
        // under that entry's suffix.
        person.customFields.forEach { customField: FieldValue ->
            val defaultField = customField.value
            val fieldKey = customField.key
            try {
                customFieldsDao.upsertPersonCustomField(
                    person.id ?: 0,
                    fieldKey,
                    "", //default field
                    defaultField
                )

                val listOfContactFieldValues = customField.list
                listOfContactFieldValues.forEach { listEntry ->
                    customFieldsDao.upsertPersonCustomField(
                        person.id ?: 0,
                        fieldKey,
                        listEntry.suffix,
                        listEntry.secondaryValue
                    )
                }
            } catch (ex: SQLiteConstraintException) {
                // A constraint failure is only logged. It skips the rest of that field's list
                // entries, but the loop continues with the next field.
                CrashReporter.logError(ex)
            }
        }
    }

    /**
     * Lookup by local id, using the same mapping as getPersonByLocalId.
     */
    override suspend fun getByLocalId(localId: Long): Person? {
        val jalvolorPerson: PersonSyncRecord? = dao.getByLocalId(localId)
        return jalvolorPerson?.buildPerson()?.let { entity ->
            PersonEntityMapper.toModel(entity)
        }
    }

    /**
     * Lookup by remote id, using the same mapping as findByRemoteId.
     */
    override suspend fun getByJalvolorId(jalvolorId: Long): Person? {
        val jalvolorPerson: PersonSyncRecord? = dao.getByRemoteId(jalvolorId)
        return jalvolorPerson?.buildPerson()?.let { entity ->
            PersonEntityMapper.toModel(entity)
        }
    }

    /**
     * Unlike upsertPerson, this resolves the local id and rewrites custom fields whatever the sync
     * state.
     */
    override suspend fun insertOrReplacePerson(person: Person) {
        person.id = dao.getLocalId(PersonEntityMapper.toEntity(person))
        saveCustomFields(person)
    }

    override suspend fun findPersonByPhone(context: Context, number: String): Person? {
        // The query is normalized once and then compared against each candidate's phones.
        val normalizedNumber = ContactJsonMapper.normalizePhoneNumber(number)

        // The DAO returns candidate rows; the exact match is decided here, and rows that cannot be
        // built are skipped.
        dao.findByPhoneNumber(normalizedNumber)
            .forEach { personRow ->
                val personModel = personRow?.buildPerson()
                    ?.let { entity -> PersonEntityMapper.toModel(entity) } ?: return@forEach

                personModel.phones?.forEach { contactPhone ->
                    val normalizedContactPhoneNumber =
                        ContactJsonMapper.normalizePhoneNumber(contactPhone.value)
                    // National-number form of the stored phone, so a stored number written with a
                    // country code can still match a query without one.
                    val formattedNumber =
                        formatPhoneNumber(normalizedContactPhoneNumber, context)

                    // Also accepts a stored number that is the query with a leading 0. For
                    // example, stored "0301234567" matches query "301234567", since "0" + query
                    // equals it.
                    if (normalizedContactPhoneNumber == normalizedNumber ||
                        formattedNumber == normalizedNumber ||
                        normalizedContactPhoneNumber == "0$normalizedNumber" ||
                        formattedNumber == "0$normalizedNumber"
                    ) {
                        // Returns the first matching person in DAO row order; later candidates are
                        // not checked.
                        return personModel
                    }
                }
            }
        return null
    }

    // Falls back to the given number when it cannot be parsed.
    private fun formatPhoneNumber(phoneNumber: String?, context: Context): String? {
        if (phoneNumber != null) {
            try {
                // A new PhoneNumberUtil instance is created on every call.
                val phoneUtil = PhoneNumberUtil.createInstance(context)
                val parsedNumber = phoneUtil.parse(phoneNumber, Locale.getDefault().country)
                return parsedNumber.nationalNumber.toString()
            } catch (e: NumberParseException) {
                return phoneNumber
            }
        }

        return null
    }

    override suspend fun count(): Int {
        return dao.countAll()
    }

    override suspend fun existsByJalvolorId(id: Long): Boolean {
        // True when at least one row has this remote id.
        return dao.countByRemoteId(id) > 0
    }

    override suspend fun existsByLocalId(id: Long): Boolean {
        // True when at least one row has this local id.
        return dao.countByLocalId(id) > 0
    }

    override suspend fun getFilteredPersons(
        filterParameters: FilterParameters,
        defaultLimitToLoad: Int,
        canOrderAlphabetically: Boolean
    ): List<Person> {
        // Alphabetical ordering applies only when the caller allows it and the user chose
        // alphabetical contact order.
        return dao.queryFilteredPersons(
            filterParameters,
            defaultLimitToLoad,
            canOrderAlphabetically && sharedSessionPrefs.contactsOrderAlphabetically
        )
            .map { entity -> PersonEntityMapper.toModel(entity.buildPerson()) }
    }

    /**
     * mapNotNull drops both null rows and rows whose buildPerson returns null.
     */
    override suspend fun getDeletedPersons(hardDeleteTimestampInMilliseconds: Long): List<Person> {
        return dao
            .getDeletedBefore(hardDeleteTimestampInMilliseconds)
            .mapNotNull { personWithRelations: PersonSyncRecord? ->
                personWithRelations?.buildPerson()
                    ?.let { entity -> PersonEntityMapper.toModel(entity) }
            }
    }

    override suspend fun deleteHardDeletedBefore(timestamp: Long): Int {
        return dao.countUpdatedSince(timestamp)
    }

    override suspend fun upsertPersons(persons: List<Person>) {
        // Upserts run one by one, with no transaction opened here.
        persons.forEach { upsertPerson(it) }
    }

    /**
     * Non-suspending counterpart of getByLocalId.
     */
    override fun getPersonByLocalId(localId: Long): Person? {
        val jalvolorPerson: PersonSyncRecord? = dao.getByLocalId(localId)
        return jalvolorPerson?.buildPerson()?.let { entity ->
            PersonEntityMapper.toModel(entity)
        }
    }

    /**
     * Non-suspending counterpart of getByJalvolorId.
     */
    override fun findByRemoteId(remoteId: Long): Person? {
        val jalvolorPerson: PersonSyncRecord? = dao.getByRemoteId(remoteId)
        return jalvolorPerson?.buildPerson()?.let { entity ->
            PersonEntityMapper.toModel(entity)
        }
    }

    override suspend fun delete(jalvolorId: Long) {
        // Deletes by remote id only; custom-field rows are not cleared here.
        dao.deleteByRemoteId(jalvolorId)
    }
}
