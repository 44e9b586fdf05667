/*
 * Declares local storage of Organization records: non-suspending upsert, replace and lookups, with
 * suspending counterparts for lookups, deletes and bulk upserts. Lists come either from a one-shot
 * filtered query capped by defaultLimitToLoad, or from a PagingData Flow backed by the given
 * RemoteMediator, whose values are SyncableItem<Long> keyed by Int pages.
 */
package app.data.repository

import androidx.paging.PagingData
import androidx.paging.RemoteMediator
import com.jalvolor.models.FilterParameters
import com.jalvolor.models.SyncableItem
import app.models.organization.Organization
import kotlinx.coroutines.flow.Flow

interface OrganizationRepository {
    fun upsert(entity: Organization)
    fun replace(entity: Organization)
    fun getByLocalIdSync(localId: Long): Organization?
    fun getByRemoteId(remoteId: Long): Organization?
    suspend fun deleteByLocalId(id: Long): Boolean
    /**
     * Both deletes return a Boolean, one keyed by local id and one by jalvolorId.
     */
    suspend fun deleteByJalvolorId(id: Long): Boolean
    suspend fun count():Int
    /**
     * Both lookups may find no row and return null.
     */
    suspend fun getByLocalId(localId: Long): Organization?
    suspend fun getByJalvolorId(jalvolorId: Long): Organization?
    fun observeByLocalId(localId: Long): Flow<Organization?>
    /**
     * Takes a name and visibleTo alongside the id, yet the result stays nullable, so callers must
     * handle null.
     */
    suspend fun getOrCreateByJalvolorId(jalvolorId: Long, name: String, visibleTo: Int): Organization?
    suspend fun replaceSuspend(organization:Organization)
    suspend fun upsertSuspend(organization: Organization)
    suspend fun upsertAll(organization: List<Organization>)
    /**
     * Returns an Int, unlike the Boolean of the single-row deletes, while getHardDeleted returns
     * the matching rows themselves.
     */
    suspend fun purgeHardDeletedBefore(timestamp: Long): Int
    suspend fun getHardDeleted(hardDeleteTimestampInMilliseconds: Long): List<Organization>
    suspend fun getFilteredOrganizations(
        filterParameters: FilterParameters,
        defaultLimitToLoad: Int,
        canOrderAlphabetically: Boolean
    ): List<Organization>
    /**
     * Not suspending: it only builds the Flow, and paging work runs when that Flow is collected.
     */
    fun getPagedOrganizations(
        filterId: Long?,
        userId: Long?,
        teamId: Long?,
        areContactsOrderedAlphabetically: Boolean,
        remoteMediator: RemoteMediator<Int, SyncableItem<Long>>
    ): Flow<PagingData<Organization>>
}
