/*
 * Reads and writes pipelines and their stages through two DAOs and maps rows to models with the
 * pipeline stage mappers. Every stage row goes through attachToPipeline before it is mapped or
 * inspected. Writes copy the ids returned by saveAll back onto the given models, matched by list
 * position.
 */
package com.jalvolor.room.datasources

import app.customfields2.PipelineDao
import app.customfields2.StageDao
import app.data.repository.PipelineRepository
import app.pipeline.Pipeline
import app.pipeline.PipelineStage
import com.jalvolor.models.LoadState
import com.jalvolor.models.exceptions.NoDataFoundException

class PipelineStageRepository(
    private val pipelinesDao: PipelineDao,
    private val stagesDao: StageDao,
) : PipelineRepository {

    // region Reads
    override suspend fun listPipelines(): List<Pipeline> =
        pipelinesDao.getAllPipelines().map { it.toPipelineModel() }

    /**
     * An empty table gives LoadState.Error(NoDataFoundException) instead of an empty Success.
     * listStagesOfPipeline, in contrast, returns Success even when it finds no stages.
     */
    override suspend fun getAllPipelines(): LoadState<List<Pipeline>> {
        val pipelines = pipelinesDao.getAllOrdered().map { it.toPipelineModel() }
        return if (pipelines.isEmpty()) {
            LoadState.Error(NoDataFoundException)
        } else {
            LoadState.Success(pipelines)
        }
    }

    override suspend fun listStages(pipelineRemoteId: Long?): List<PipelineStage> =
        stagesDao.getStagesByPipelineRemoteId(pipelineRemoteId).map { it.attachToPipeline().toStageModel() }

    override suspend fun listStagesOfPipeline(pipelineRemoteId: Long): LoadState<List<PipelineStage>> {
        val stages = stagesDao.getStagesByPipelineRemoteId(pipelineRemoteId).map { it.attachToPipeline().toStageModel() }
        return LoadState.Success(stages)
    }

    override suspend fun getPipeline(pipelineRemoteId: Long): Pipeline? =
        pipelinesDao.getByRemoteId(pipelineRemoteId)?.toPipelineModel()

    override suspend fun getPipelines(limit: Int): List<Pipeline> =
        pipelinesDao.getLimited(limit).map { it.toPipelineModel() }

    override suspend fun getStage(stageRemoteId: Long): PipelineStage? =
        stagesDao.getStageByRemoteId(stageRemoteId)?.attachToPipeline()?.toStageModel()

    /**
     * Returns the stage count and the 0-based position of the stage in the DAO's order. For the
     * third of five stages this is 5 to 2. The result is null when the stage is missing or has no
     * pipelineRemoteId. The index stays -1 if no row in the list matches.
     */
    override suspend fun getStagePosition(stageRemoteId: Long): Pair<Int, Int>? {
        val stage = stagesDao.getStageByRemoteId(stageRemoteId)?.attachToPipeline() ?: return null
        val pipelineRemoteId = stage.pipelineRemoteId ?: return null
        val stagesInPipeline = stagesDao.getStagesByPipelineRemoteId(pipelineRemoteId)
        var currentIndex = -1
        stagesInPipeline.forEachIndexed { index, roomStage ->
            if (roomStage.attachToPipeline().altId == stageRemoteId) {
                currentIndex = index
            }
        }
        return stagesInPipeline.size to currentIndex
    }

    override suspend fun isFirstStage(stageJalvolorId: Long): Boolean {
        // This is true only when orderN is exactly 1. A missing stage compares null with 1 and
        // gives false.
        return stagesDao.getStageByRemoteId(stageJalvolorId)?.attachToPipeline()?.orderN == 1
    }

    // endregion

    // region Writes
    override suspend fun upsertPipelines(pipelines: List<Pipeline>) {
        // Each caller's pipeline has its id cleared before mapping. Its id comes back only through
        // saveAll's returned ids.
        val roomEntities = pipelines.map { pipeline ->
            pipeline.id = null
            pipeline.toPipelineEntity()
        }
        val insertedIds = pipelinesDao.saveAll(roomEntities)
        // The ids are matched to pipelines by index, so this relies on saveAll returning one id
        // per entity in input order.
        insertedIds.forEachIndexed { index, insertedId ->
            pipelines[index].id = insertedId
        }
    }

    override suspend fun upsertStages(stages: List<PipelineStage>) {
        // Unlike upsertPipelines, stage ids are not cleared before mapping. Each stage keeps its
        // id until saveAll's result overwrites it by position.
        val roomEntities = stages.map { it.toStageEntity() }
        val insertedIds = stagesDao.saveAll(roomEntities)
        insertedIds.forEachIndexed { index, insertedId ->
            stages[index].id = insertedId
        }
    }

    override suspend fun deleteAllPipelines() {
        pipelinesDao.deleteAll()
    }

    override suspend fun deletePipeline(id: Long) {
        pipelinesDao.deleteById(id)
    }

    override suspend fun deleteStage(stageRemoteId: Long) {
        // Stages are deleted by their remote id, not by local id.
        stagesDao.deleteByRemoteId(stageRemoteId)
    }

    override suspend fun deleteAllStages() {
        stagesDao.deleteAll()
    }

    // endregion
}
