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
import com.jalvolor.common.database.TransactionManager
import com.jalvolor.models.BaseModel
import com.jalvolor.models.FilterParameters
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import dao.CustomFieldsDao
import app.customfields2.OrganizationDao
import domain.Organization
import app.activity4.OrganizationRoomWithPipedriveIdNotIgnored
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOn
import sources.OrganizationDataSource

class OrganizationRoomDataSource(
    private val organizationDao: OrganizationDao,
    private val sharedSessionPrefs: SharedSessionPrefs,
    private val customFieldsDao: CustomFieldsDao,
    private val transactionManager: TransactionManager,
) : OrganizationDataSource {
    /**
     * Only non-shadow organizations get custom fields written. Shadow rows take the plain insert
     * path and leave custom field rows untouched.
     */
    override fun upsert(entity: Organization) {
        if (!entity.isShadow) {
            // localId must be assigned before saveCustomFields, because custom field rows are
            // keyed by it.
            entity.localId = organizationDao.upsert(entity.toRoomEntity())
            saveCustomFields(entity)
            return
        }
        entity.localId = organizationDao.insert(entity.toRoomEntity())
    }

    /**
     * Only the organization row is written here. Custom fields are not touched, unlike
     * replaceSuspend.
     */
    override fun replace(entity: Organization) {
        entity.localId = organizationDao.insert(entity.toRoomEntity())
    }

    override suspend fun upsertSuspend(organization: Organization) {
        if (!organization.isShadow) {
            organization.localId = organizationDao.upsert(organization.toRoomEntity())
            saveCustomFields(organization)
        } else {
            organization.localId = organizationDao.insert(organization.toRoomEntity())
        }
    }

    /**
     * Each item goes through upsertSuspend on its own, so the shadow rule is applied per
     * organization. No transaction is opened here.
     */
    override suspend fun upsertAll(organization: List<Organization>) {
        organization.forEach {
            upsertSuspend(it)
        }
    }

    override suspend fun replaceSuspend(organization: Organization) {
        organization.localId = organizationDao.insert(organization.toRoomEntity())
        saveCustomFields(organization)
    }

    override suspend fun getByJalvolorId(jalvolorId: Long): Organization? {
        return organizationDao.getByJalvolorId(jalvolorId)?.organization?.toOrganization()
    }

    override suspend fun getByLocalId(localId: Long): Organization? {
        return organizationDao.getByLocalId(localId)?.organization?.toOrganization()
    }

    override fun getByLocalIdSync(localId: Long): Organization? {
        return organizationDao.getByLocalId(localId)?.organization?.toOrganization()
    }

    override fun getByRemoteId(remoteId: Long): Organization? {
        return organizationDao.getByJalvolorId(remoteId)?.organization?.toOrganization()
    }

    override suspend fun count(): Int {
        return organizationDao.count()
    }

    override fun observeByLocalId(localId: Long): Flow<Organization?> {
        return MappedOrganizationFlow(organizationDao.observeByLocalId(localId))
    }

    override suspend fun getHardDeleted(hardDeleteTimestampInMilliseconds: Long): List<Organization> {
        return organizationDao.getHardDeleted(hardDeleteTimestampInMilliseconds)
            .mapNotNull { relation -> relation?.organization?.toOrganization() }
    }

    /**
     * Returns true whether or not a row matched the id.
     */
    override suspend fun deleteByLocalId(id: Long): Boolean {
        organizationDao.deleteByLocalId(id)
        return true
    }

    override suspend fun deleteByJalvolorId(id: Long): Boolean {
        organizationDao.deleteByJalvolorId(id)
        return true
    }

    override suspend fun purgeHardDeletedBefore(timestamp: Long): Int {
        return organizationDao.deleteHardDeletedBefore(timestamp)
    }

    override suspend fun getOrCreateByJalvolorId(
        jalvolorId: Long,
        name: String,
        visibleTo: Int
    ): Organization? {
        // A shadow is created only when no row with this jalvolorId exists. If createShadow
        // returns null, nothing is written and null is returned.
        return getByJalvolorId(jalvolorId) ?: run {
            val shadowOrg = Organization.createShadow(jalvolorId, name, visibleTo) ?: return null
            // upsertSuspend sets shadowOrg.localId, so the returned object carries the stored row
            // id.
            transactionManager.withTransaction { upsertSuspend(shadowOrg) }
            shadowOrg
        }
    }

    override suspend fun getFilteredOrganizations(
        filterParameters: FilterParameters,
        defaultLimitToLoad: Int,
        canOrderAlphabetically: Boolean,
    ): List<Organization> {
        return organizationDao.getFiltered(
            filterParameters,
            defaultLimitToLoad,
            canOrderAlphabetically && sharedSessionPrefs.isContactsOrderAlphabetical(),
        ).map { it.organization.toOrganization() }
    }

    @OptIn(ExperimentalPagingApi::class)
    override fun getPagedOrganizations(
        filterId: Long?,
        userId: Long?,
        teamId: Long?,
        areContactsOrderedAlphabetically: Boolean,
        remoteMediator: RemoteMediator<Int, BaseModel<Long>>,
    ): Flow<PagingData<Organization>> {
        // With pageSize 100 and prefetchDistance 200, a load starts once the user is within 200
        // items (two pages) of the loaded edge. Placeholders let the list report its full size
        // with nulls for unloaded items. Paging runs on Dispatchers.IO.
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
                // must be an OrganizationRoomWithPipedriveIdNotIgnored, because PagingCollector
                // casts to that type and throws otherwise.
                organizationDao.getPagingSource(
                    filterId,
                    userId,
                    teamId,
                    areContactsOrderedAlphabetically,
                ) as PagingSource<Int, BaseModel<Long>>
            }.flow.flowOn(Dispatchers.IO)
        )
    }

    /**
     * Stored rows are deleted only when the new list is non-empty, so an empty list keeps the old
     * custom fields. Each field writes one row with an empty value and the field type, then one
     * row per child value. A null localId is written as 0.
     */
    private fun saveCustomFields(organization: Organization) {
        if (organization.customFields.isNotEmpty()) {
            organization.localId?.let {
                customFieldsDao.deleteForOrganization(it)
            }
        }
        organization.customFields.forEach { customField ->
            val customFieldType = customField.type
            val customFieldKey = customField.key
            try {
                customFieldsDao.insert(
                    organizationLocalId = organization.localId ?: 0L,
                    customFieldKey = customFieldKey,
                    customFiledValue = "",
                    customFieldType = customFieldType
                )
                customField.values.forEach { child ->
                    customFieldsDao.insert(
                        organizationLocalId = organization.localId ?: 0L,
                        customFieldKey = customFieldKey,
                        customFiledValue = child.value,
                        customFieldType = child.type
                    )
                }
            } catch (e: SQLiteConstraintException) {
                // A constraint failure skips the rest of that field only. Rows already inserted
                // for it stay, and later fields are still saved.
                CrashReporter.logError(e)
            }
        }
    }

    /**
     * A null row, or one without an organization, is emitted as null rather than skipped.
     */
    private class MappedOrganizationFlow(
        private val upstream: Flow<OrganizationRoomWithPipedriveIdNotIgnored?>,
    ) : Flow<Organization?> {
        override suspend fun collect(collector: FlowCollector<Organization?>) {
            upstream.collect(MappingCollector(collector))
        }

        private class MappingCollector(
            private val downstream: FlowCollector<Organization?>,
        ) : FlowCollector<OrganizationRoomWithPipedriveIdNotIgnored?> {
            override suspend fun emit(value: OrganizationRoomWithPipedriveIdNotIgnored?) {
                downstream.emit(value?.organization?.toOrganization())
            }
        }
    }

    private class PagedOrganizationFlow(
        private val upstream: Flow<PagingData<BaseModel<Long>>>,
    ) : Flow<PagingData<Organization>> {
        override suspend fun collect(collector: FlowCollector<PagingData<Organization>>) {
            upstream.collect(PagingCollector(collector))
        }

        private class PagingCollector(
            private val downstream: FlowCollector<PagingData<Organization>>,
        ) : FlowCollector<PagingData<BaseModel<Long>>> {
            override suspend fun emit(value: PagingData<BaseModel<Long>>) {
                downstream.emit(value.map { (it as OrganizationRoomWithPipedriveIdNotIgnored).organization.toOrganization() })
            }
        }
    }
}
