/*
 * Fetches a non-null list of Team records in one suspending call.
 */
package app.filters

import com.jalvolor.models.Team

interface LabelRemoteSource {
    suspend fun getTeams(): List<Team>
}
