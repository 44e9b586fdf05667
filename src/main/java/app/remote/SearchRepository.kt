/*
 * Declares suspending suggestion searches by name, locally and remotely, and id-based lookups
 * returning flows; both id calls accept a null id.
 */
package app.remote

import com.jalvolor.models.Suggestion
import kotlinx.coroutines.flow.Flow

interface SearchRepository {
    suspend fun searchByName(name: String): List<Suggestion>
    suspend fun searchByNameRemote(name: String): List<Suggestion>
    suspend fun observeById(jalvolorId: Long?): Flow<List<Suggestion>>
    suspend fun observeByJalvolorId(jalvolorId: Long?): Flow<List<Suggestion>>
}
