/*
 * Declares suspending storage of Pipeline and PipelineStage records, with upserts, single and bulk
 * deletes, and lookups by remote id. Two reads wrap their lists in LoadState instead of returning
 * them bare.
 */
package app.data.repository

import com.jalvolor.models.LoadState
import app.pipeline.Pipeline
import app.pipeline.PipelineStage

interface PipelineRepository {
    suspend fun getPipeline(pipelineRemoteId: Long): Pipeline?
    suspend fun listPipelines(): List<Pipeline>
    suspend fun upsertPipelines(pipelines: List<Pipeline>)
    suspend fun deletePipeline(id: Long)
    /**
     * pipelineRemoteId is nullable here, while listStagesOfPipeline requires one.
     */
    suspend fun listStages(pipelineRemoteId: Long?): List<PipelineStage>
    suspend fun getStage(stageRemoteId: Long): PipelineStage?
    suspend fun upsertStages(stages: List<PipelineStage>)
    suspend fun deleteAllPipelines()
    suspend fun deleteAllStages()
    /**
     * Only this list read takes a limit.
     */
    suspend fun getPipelines(limit: Int): List<Pipeline>
    suspend fun isFirstStage(stageJalvolorId: Long): Boolean
    suspend fun deleteStage(stageRemoteId: Long)
    /**
     * Returns two Int counts as a Pair, or null for an unknown stage.
     */
    suspend fun getStagePosition(stageRemoteId:Long):Pair<Int, Int>?
    suspend fun getAllPipelines(): LoadState<List<Pipeline>>
    suspend fun listStagesOfPipeline(pipelineRemoteId: Long): LoadState<List<PipelineStage>>
}
