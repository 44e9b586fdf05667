/*
 * Suspending Team storage whose list read, list write and lookup id are all nullable.
 */
package app.data.repository

import com.jalvolor.models.Team

interface TeamRepository {
    suspend fun getTeams(): List<Team>?
    suspend fun getTeamById(id: Long?): Team?
    suspend fun saveTeams(teams: List<Team>?)
}
