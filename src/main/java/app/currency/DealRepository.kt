/*
 * Declares how callers observe the PersonData list for a deal as a Flow.
 */
package app.currency

import com.jalvolor.models.PersonData

import kotlinx.coroutines.flow.Flow

interface DealRepository {
    suspend fun observeDeals(
        dealLocalId: Long?,
        dealJalvolorId: Long?,
        useLocalOnly: Boolean
    ): Flow<List<PersonData>>
}
