/*
 * Contract for Follower links to an entity identified by local id and a String link type, read
 * back as a Flow or a LiveData list whose elements may be null.
 */
package app.data.repository

import androidx.lifecycle.LiveData
import com.jalvolor.models.Follower
import kotlinx.coroutines.flow.Flow

interface LinkedItemRepository {
    suspend fun saveLinkedItem(model: Follower): Follower?

    suspend fun fetchLinkedItems(
        linkedLocalId: Long,
        linkedType: String
    ): Flow<List<Follower?>>

    fun observeLinkedItems(
        linkedLocalId: Long,
        linkedType: String
    ): LiveData<List<Follower?>>

    suspend fun deleteLinkedItemsForEntity(entityLocalId: Long, linkedType: String)
    suspend fun deleteLinkedItem(localId: Long, linkedType: String)
}
