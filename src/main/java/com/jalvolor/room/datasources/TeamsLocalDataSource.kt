/*
 * Saves and loads teams through the label DAO, converting between models and rows.
 */
package com.jalvolor.room.datasources

import com.jalvolor.models.Team
import app.customfields2.LabelDao
import app.activity4.toModel
import app.activity4.toModelList
import app.activity4.toTeamList
import app.data.repository.TeamRepository

class TeamsLocalDataSource(
    private val teamsDao: LabelDao
) : TeamRepository {

    override suspend fun saveTeams(teams: List<Team>?) {
        // A null list writes nothing.
        teams?.let {
            teamsDao.insertAll(it.toTeamList())
        }
    }

    override suspend fun getTeams(): List<Team>? =
        teamsDao.getAll().toModelList()

    /**
     * A null id is handed to the DAO unchanged. A missing row yields null.
     */
    override suspend fun getTeamById(id: Long?): Team? =
        teamsDao.getById(id)?.toModel()
}
