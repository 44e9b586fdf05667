/*
 * Declares a Flow of Follower lists for an item, given by optional ids and a type.
 */
package app.currency

import com.jalvolor.models.Follower

import kotlinx.coroutines.flow.Flow

interface LinkedItemRepository {
    suspend fun observeLinkedItems(
        linkedLocalId: Long?,
        linkedJalvolorId: Long?,
        linkedType: String?,
        useLocalOnly: Boolean
    ): Flow<List<Follower>>
}
