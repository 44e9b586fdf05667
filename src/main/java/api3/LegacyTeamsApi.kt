/*
 * Loads the list of legacy teams with one parameterless GET.
 */
package api3

import app.api.model.Team
import app.api.response.SimpleListResponse
import retrofit2.http.GET

interface LegacyTeamsApi {

    @GET("legacyTeams")
    suspend fun getLegacyTeams(): SimpleListResponse<Team>
}
