/*
 * Fetches a Long-to-Long-list map wrapped in a LoadState.
 */
package app.filters

import com.jalvolor.models.LoadState

interface LinkedIdsRemoteSource {
    suspend fun getRestrictedStageUsers(): LoadState<Map<Long, List<Long>>>
}
