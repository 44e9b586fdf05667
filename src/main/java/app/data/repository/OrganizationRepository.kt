package app.data.repository

import androidx.paging.PagingData
import androidx.paging.RemoteMediator
import com.jalvolor.models.FilterParameters
import com.jalvolor.models.SyncableItem
import app.models.organization.Organization
import kotlinx.coroutines.flow.Flow

interface OrganizationRepository : BaseRepository<Organization, Long> {
    suspend fun isDeleted(id: Long): Boolean
    suspend fun markAsDeleted(id: Long): Boolean
    suspend fun countOrganizations():Int
    /**
     * This returns a non-null value, while getByJalvolorId returns a nullable one, so only the
     * Jalvolor id lookup can report a missing row as null.
     */
    suspend fun getByLocalId(localId: Long): Organization
    suspend fun getByJalvolorId(jalvolorId: Long): Organization?
    fun getFlowByLocalId(localId: Long): Flow<Organization?>
    suspend fun createOrganization(jalvolorId: Long, name: String, visibleTo: Int): Organization
    suspend fun update(organization:Organization)
    suspend fun upsert(organization: Organization)
    suspend fun upsertAll(organization: List<Organization>)
    suspend fun deleteOlderThan(timestamp: Long): Int
    suspend fun getHardDeleted(hardDeleteTimestampInMilliseconds: Long): List<Organization>
    suspend fun getFiltered(
        filterParameters: FilterParameters,
        defaultLimitToLoad: Int,
        canOrderAlphabetically: Boolean
    ): List<Organization>
    /**
     * The mediator pages by Int keys over SyncableItem<Long>, not Organization. Filter, user and
     * team ids may each be null.
     */
    fun getPagedOrganizations(
        filterId: Long?,
        userId: Long?,
        teamId: Long?,
        areContactsOrderedAlphabetically: Boolean,
        remoteMediator: RemoteMediator<Int, SyncableItem<Long>>
    ): Flow<PagingData<Organization>>
}
