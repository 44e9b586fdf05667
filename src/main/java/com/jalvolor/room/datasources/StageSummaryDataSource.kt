/*
 * Stores and reads deal summaries per stage, each keyed by one more value: a status, a filter id,
 * a team id or a user id. Each method makes one StageFilterDao call. Rows are turned into models
 * with toDealSummaryModel on read and built with DealSummaryRoom.FACTORY.fromModel on save. Reads
 * return null when no row matches.
 */
package com.jalvolor.room.datasources

import com.jalvolor.models.DealSummary
import app.customfields2.StageFilterDao
import app.activity4.DealSummaryRoom
import app.activity4.toDealSummaryModel
import app.data.repository.DealSummaryRepository

class StageSummaryDataSource(
    private val dao: StageFilterDao,
) : DealSummaryRepository {

    override suspend fun clearSummaryForStatus(stageId: Long, status: String) {
        dao.deleteByStageAndStatus(stageId, status)
    }

    override suspend fun getSummaryForStatus(stageId: Long, status: String): DealSummary? {
        return dao.getByStageAndStatus(stageId, status)?.let { toDealSummaryModel(it) }
    }

    override suspend fun saveSummary(dealSummary: DealSummary) {
        // saveSummary takes no key arguments, so the stage and the status, filter, team or user
        // the row is filed under come only from the model itself.
        val row = DealSummaryRoom.FACTORY.fromModel(dealSummary)
        dao.insert(row)
    }

    override suspend fun getSummaryForFilter(stageId: Long, filterId: Long): DealSummary? {
        return dao.getByStageAndFilter(stageId, filterId)?.let { toDealSummaryModel(it) }
    }

    /**
     * Team and user clears are limited to one stage, so summaries for the same team or user in
     * other stages stay in place.
     */
    override suspend fun clearSummaryForTeam(stageId: Long, teamId: Long) {
        dao.deleteByTeam(stageId, teamId)
    }

    override suspend fun clearSummaryForUser(stageId: Long, userId: Long) {
        dao.deleteByUser(stageId, userId)
    }

    override suspend fun getSummaryForTeam(stageId: Long, teamId: Long): DealSummary? {
        return dao.getByTeam(stageId, teamId)?.let { toDealSummaryModel(it) }
    }

    override suspend fun clearSummaryForFilter(stageId: Long, filterId: Long) {
        dao.deleteByStageAndFilter(stageId, filterId)
    }

    override suspend fun getSummaryForUser(stageId: Long, userId: Long): DealSummary? {
        return dao.getByUser(stageId, userId)?.let { toDealSummaryModel(it) }
    }
}
