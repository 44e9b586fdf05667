/*
 * Stores and reads Organization objects through Room for OrganizationRepository, mapping each row
 * through toRoomEntity on the way in and through build() and toOrganization on the way out. Writes
 * branch on data.isSynced(): synced organizations go through organizationDao.save and then
 * saveCustomFields, others only take their id from getLocalId. Every write assigns the resulting
 * local id back onto the passed object, and saveCustomFields keys its rows by that id, so it must
 * run after the id is set. Single reads, lists, an observed Flow and paged data all use the same
 * conversion, the last two through small wrapper Flow classes.
 */
package com.jalvolor.room.datasources

import analytics3.CrashReporter
import android.database.sqlite.SQLiteConstraintException
import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.RemoteMediator
import androidx.paging.map
import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.models.SyncableItem
import com.jalvolor.models.FilterParameters
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import app.customfields2.CustomFieldDao
import app.customfield2.FieldValue
import app.customfields2.OrganizationDao
import app.models.organization.Organization
import app.activity4.OrganizationSaveModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOn
import app.data.repository.OrganizationRepository

/**
 * sharedSessionPrefs is read only for the alphabetical-order setting in getFilteredOrganizations.
 */
class OrganizationRoomDataSource(
    private val organizationDao: OrganizationDao,
    private val sharedSessionPrefs: SharedSessionPrefs,
    private val customFieldsDao: CustomFieldDao,
    private val transactionManager: TransactionRunner,
) : OrganizationRepository {
    /**
     * Only non-shadow organizations get custom fields written. Shadow rows (object state 1 or 2,
     * i.e. not data.isSynced()) take the plain insert path and leave custom field rows untouched.
     */
    override fun upsert(entity: Organization) {
        if (entity.data.isSynced()) {
            // The local id must be assigned before saveCustomFields, because custom field rows
            // are keyed by it.
            entity.id = organizationDao.save(entity.toRoomEntity())
            saveCustomFields(entity)
            return
        }
        entity.id = organizationDao.getLocalId(entity.toRoomEntity())
    }

    /**
     * Only sets the id from getLocalId; unlike replaceSuspend, this path does not write custom
     * fields.
     */
    override fun replace(entity: Organization) {
        entity.id = organizationDao.getLocalId(entity.toRoomEntity())
    }

    /**
     * Suspend counterpart of upsert with the same branch and the same order of save before
     * saveCustomFields.
     */
    override suspend fun upsertSuspend(organization: Organization) {
        if (organization.data.isSynced()) {
            organization.id = organizationDao.save(organization.toRoomEntity())
            saveCustomFields(organization)
        } else {
            organization.id = organizationDao.getLocalId(organization.toRoomEntity())
        }
    }

    /**
     * Items go through upsertSuspend one by one in list order; this method opens no transaction
     * itself, unlike the write in getOrCreateByJalvolorId.
     */
    override suspend fun upsertAll(organization: List<Organization>) {
        organization.forEach {
            upsertSuspend(it)
        }
    }

    /**
     * Writes custom fields whatever the sync state, after getLocalId has set the id they are keyed
     * by.
     */
    override suspend fun replaceSuspend(organization: Organization) {
        organization.id = organizationDao.getLocalId(organization.toRoomEntity())
        saveCustomFields(organization)
    }

    /**
     * The DAO yields a save model, build() turns it into the OrganizationRoom that toOrganization
     * needs, and a missing row gives null.
     */
    override suspend fun getByJalvolorId(jalvolorId: Long): Organization? {
        return organizationDao.getByRemoteId(jalvolorId)?.build()?.toOrganization()
    }

    override suspend fun getByLocalId(localId: Long): Organization? {
        return organizationDao.getByLocalId(localId)?.build()?.toOrganization()
    }

    /**
     * Non-suspend variant of getByLocalId with the same lookup and conversion.
     */
    override fun getByLocalIdSync(localId: Long): Organization? {
        return organizationDao.getByLocalId(localId)?.build()?.toOrganization()
    }

    override fun getByRemoteId(remoteId: Long): Organization? {
        return organizationDao.getByRemoteId(remoteId)?.build()?.toOrganization()
    }

    override suspend fun count(): Int {
        return organizationDao.countAll()
    }

    override fun observeByLocalId(localId: Long): Flow<Organization?> {
        return MappedOrganizationFlow(organizationDao.observeByLocalId(localId))
    }

    override suspend fun getHardDeleted(hardDeleteTimestampInMilliseconds: Long): List<Organization> {
        return organizationDao.getDeletedBefore(hardDeleteTimestampInMilliseconds)
            .map { relation -> relation.build().toOrganization() }
    }

    /**
     * Returns true once deleteById returns, without checking whether a row matched.
     */
    override suspend fun deleteByLocalId(id: Long): Boolean {
        organizationDao.deleteById(id)
        return true
    }

    /**
     * Returns true once hardDeleteById returns, without checking whether a row matched.
     */
    override suspend fun deleteByJalvolorId(id: Long): Boolean {
        organizationDao.hardDeleteById(id)
        return true
    }

    /**
     * Passes through the count returned by deleteOlderThan.
     */
    override suspend fun purgeHardDeletedBefore(timestamp: Long): Int {
        return organizationDao.deleteOlderThan(timestamp)
    }

    override suspend fun getOrCreateByJalvolorId(
        jalvolorId: Long,
        name: String,
        visibleTo: Int
    ): Organization? {
        // A shadow is created only when no row with this jalvolorId exists. If createShadow
        // returns null, nothing is written and null is returned.
        return getByJalvolorId(jalvolorId) ?: run {
            // The return null inside run is a non-local return, so it leaves
            // getOrCreateByJalvolorId directly.
            val shadowOrg = Organization.createWithVisibility(jalvolorId, name, visibleTo) ?: return null
            // upsertSuspend sets shadowOrg.id, so the returned object carries its local id; which
            // branch it takes depends on the shadow's own data.isSynced().
            transactionManager.runInTransaction { upsertSuspend(shadowOrg) }
            shadowOrg
        }
    }

    override suspend fun getFilteredOrganizations(
        filterParameters: FilterParameters,
        defaultLimitToLoad: Int,
        canOrderAlphabetically: Boolean,
    ): List<Organization> {
        // Alphabetical order is used only when both the caller allows it and the session setting
        // is on; e.g. true and false gives false.
        return organizationDao.getFilteredOrganizations(
            filterParameters,
            defaultLimitToLoad,
            canOrderAlphabetically && sharedSessionPrefs.contactsOrderAlphabetically,
        ).map { it.build().toOrganization() }
    }

    @OptIn(ExperimentalPagingApi::class)
    override fun getPagedOrganizations(
        filterId: Long?,
        userId: Long?,
        teamId: Long?,
        areContactsOrderedAlphabetically: Boolean,
        remoteMediator: RemoteMediator<Int, SyncableItem<Long>>,
    ): Flow<PagingData<Organization>> {
        // Pages hold 100 items and loading starts 200 items ahead of the visible position;
        // placeholders let the list report its full size before items load. flowOn moves the
        // upstream paging work to Dispatchers.IO, and PagedOrganizationFlow converts the items
        // afterwards.
        return PagedOrganizationFlow(
            Pager(
                config = PagingConfig(
                    pageSize = 100,
                    prefetchDistance = 200,
                    enablePlaceholders = true,
                ),
                remoteMediator = remoteMediator,
            ) {
                // The factory runs each time the Pager needs a fresh source. Every item it yields
                // must be an OrganizationSaveModel, because PagingCollector
                // casts to that type and throws otherwise.
                organizationDao.getFilteredOrganizationsPaged(
                    filterId,
                    userId,
                    teamId,
                    areContactsOrderedAlphabetically,
                ) as PagingSource<Int, SyncableItem<Long>>
            }.flow.flowOn(Dispatchers.IO)
        )
    }

    /**
     * Stored rows are deleted only when the new list is non-empty, so an empty list keeps the old
     * custom fields. Each field writes one row under an empty suffix for its main value, then one
     * row per secondary value. A null local id is written as 0.
     */
    private fun saveCustomFields(organization: Organization) {
        if (organization.customFields.isNotEmpty()) {
            // Clearing needs a local id, so with a null id the old rows stay in place.
            organization.id?.let {
                customFieldsDao.clearOrgCustomFields(it)
            }
        }
        // Fields with a null key are skipped and write no rows.
        organization.customFields.forEach { customField: FieldValue ->
            val customFieldKey = customField.key ?: return@forEach
            // A constraint failure stops only the remaining rows of the current field; later
            // fields are still written.
            try {
                customFieldsDao.upsertOrgCustomField(organization.id ?: 0L, customFieldKey, "", customField.value)
                customField.list.forEach { child ->
                    customFieldsDao.upsertOrgCustomField(organization.id ?: 0L, customFieldKey, child.suffix, child.secondaryValue)
                }
            } catch (e: SQLiteConstraintException) {
                // The exception is logged and swallowed, so callers of upsert and replaceSuspend
                // never see it.
                CrashReporter.logError(e)
            }
        }
    }

    /**
     * Converts each emitted save model to an Organization and passes null through, so an observer
     * of a missing or removed row receives null.
     */
    private class MappedOrganizationFlow(
        private val upstream: Flow<OrganizationSaveModel?>,
    ) : Flow<Organization?> {
        override suspend fun collect(collector: FlowCollector<Organization?>) {
            upstream.collect(MappingCollector(collector))
        }

        private class MappingCollector(
            private val downstream: FlowCollector<Organization?>,
        ) : FlowCollector<OrganizationSaveModel?> {
            override suspend fun emit(value: OrganizationSaveModel?) {
                downstream.emit(value?.build()?.toOrganization())
            }
        }
    }

    /**
     * Unlike MappedOrganizationFlow, it maps inside each PagingData, so the conversion is applied
     * to items as pages load rather than once per emission.
     */
    private class PagedOrganizationFlow(
        private val upstream: Flow<PagingData<SyncableItem<Long>>>,
    ) : Flow<PagingData<Organization>> {
        override suspend fun collect(collector: FlowCollector<PagingData<Organization>>) {
            upstream.collect(PagingCollector(collector))
        }

        private class PagingCollector(
            private val downstream: FlowCollector<PagingData<Organization>>,
        ) : FlowCollector<PagingData<SyncableItem<Long>>> {
            override suspend fun emit(value: PagingData<SyncableItem<Long>>) {
                // Each item is built and converted the same way as the single-row reads.
                downstream.emit(value.map { (it as OrganizationSaveModel).build().toOrganization() })
            }
        }
    }
}
