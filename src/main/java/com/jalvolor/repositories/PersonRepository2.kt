/*
 * Copies teams from the remote source into local storage and reads them back, giving an empty list
 * when local storage returns null.
 */
package com.jalvolor.repositories

import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.models.Team
import app.data.repository.TeamRepository
import app.filters.LabelRemoteSource

class PersonRepository2(
    private val local: TeamRepository,
    private val remote: LabelRemoteSource,
    private val transactionManager: TransactionRunner
) {

    /**
     * If getTeams throws, saveTeams is never reached and the stored teams stay unchanged.
     */
    suspend fun syncParticipants() {
        val filters = remote.getTeams()
        local.saveTeams(filters)
    }

    suspend fun getPersons(): List<Team> {
        return local.getTeams() ?: emptyList()
    }
}
