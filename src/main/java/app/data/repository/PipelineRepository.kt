package app.data.repository

import com.jalvolor.models.LoadState
import app.pipeline.Pipeline
import app.pipeline.PipelineStage

interface PipelineRepository {
    suspend fun getPipeline(pipelineRemoteId: Long): Pipeline?
    suspend fun getPipelines(): List<Pipeline>
    suspend fun savePipelines(pipelines: List<Pipeline>)
    suspend fun deletePipeline(id: Long)
    /**
     * The pipeline id is nullable here, unlike the other stage lookups.
     */
    suspend fun getStages(pipelineRemoteId: Long?): List<PipelineStage>
    suspend fun getStage(stageRemoteId: Long): PipelineStage?
    suspend fun saveStages(stages: List<PipelineStage>)
    suspend fun clearPipelines()
    suspend fun clearStages()
    suspend fun getPipelinesLimited(limit: Int): List<Pipeline>
    suspend fun isStageSynced(stageJalvolorId: Long): Boolean
    suspend fun deleteStage(stageRemoteId: Long)
    /**
     * Returns two Int counts as a Pair.
     */
    suspend fun getStageCounts(stageRemoteId:Long):Pair<Int, Int>
    /**
     * State lookups wrap their lists in LoadState rather than returning them bare.
     */
    suspend fun getPipelinesState(): LoadState<List<Pipeline>>
    suspend fun getStagesState(pipelineRemoteId: Long): LoadState<List<PipelineStage>>
}
