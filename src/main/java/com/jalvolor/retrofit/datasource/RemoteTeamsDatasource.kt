/*
 * Fetches teams from LegacyTeamsApi and maps each TeamEntity to a Team that keeps its id, name and
 * user ids. A missing data list becomes an empty list.
 */
package com.jalvolor.retrofit.datasource

import com.jalvolor.models.ModelData
import com.jalvolor.models.Team
import app.api.model.Team as TeamEntity
import app.filters.LabelRemoteSource
import api3.LegacyTeamsApi

class RemoteTeamsDatasource(
    private val teamsApi: LegacyTeamsApi
) : LabelRemoteSource {

    override suspend fun getTeams(): List<Team> {
        return teamsApi.getLegacyTeams().data?.mapTeams().orEmpty()
    }

    /**
     * Only jalvolorId is set on ModelData; every other field keeps its default.
     */
    fun TeamEntity.mapTeam() = Team(
        data = ModelData(
            jalvolorId = this.jalvolorId,
        ),
        name = this.name,
        userIds = this.users,
    )

    fun List<TeamEntity>.mapTeams(): List<Team> {
        return this.map { it.mapTeam() }
    }
}
