/*
 * A suspending fetch, for an optional user ID, that returns Deal models in a LoadState.
 */
package app.repository

import com.jalvolor.models.Deal
import com.jalvolor.models.LoadState

interface UserTeamsRepository {
    suspend fun fetchUserTeams(authenticatedUserId: Long?): LoadState<List<Deal>>
}
