/*
 * Adapts stage storage to SyncEntityHelper by mapping its hooks onto the insert and update queries
 * declared here, which implementations supply. StageRoom's id is passed as the local id and altId
 * as the remote id, and getRemoteId inserts the stage and returns insertStage's Long.
 */
package app.customfields2

import app.activity4.StageRoom
import app.activity4.StageWithPipeline

public abstract class StageDao : SyncEntityHelper<StageRoom>() {
  /**
   * dealProbability and orderN are non-nullable Ints in all three write queries, so every call
   * must supply them.
   */
  public abstract fun updateStageByRemoteId(
    remoteId: Long,
    pipelineLocalId: Long?,
    pipelineRemoteId: Long?,
    dealProbability: Int,
    name: String?,
    orderN: Int,
  )

  public abstract fun updateStage(
    localId: Long,
    remoteId: Long?,
    pipelineLocalId: Long?,
    pipelineRemoteId: Long?,
    dealProbability: Int,
    name: String?,
    orderN: Int,
  )

  public abstract fun insertStage(
    localId: Long?,
    remoteId: Long?,
    pipelineLocalId: Long?,
    pipelineRemoteId: Long?,
    dealProbability: Int,
    name: String?,
    orderN: Int,
  ): Long

  public abstract fun getStageByRemoteId(stageRemoteId: Long): StageWithPipeline?

  public abstract fun getStagesByPipelineRemoteId(pipelineRemoteId: Long?): List<StageWithPipeline>

  public abstract fun deleteAll()

  public abstract fun deleteByRemoteId(stageRemoteId: Long)

  public override fun getRemoteId(entity: StageRoom): Long = insertStage(entity.id, entity.altId, entity.pipelineLocalId, entity.pipelineRemoteId, entity.dealProbability, entity.name, entity.orderN)

  public override fun updateLocalEntity(entity: StageRoom) {
    val localId = entity.id
    // A stage without a local id has no row to update.
    if (localId != null) {
      updateStage(localId, entity.altId, entity.pipelineLocalId, entity.pipelineRemoteId, entity.dealProbability, entity.name, entity.orderN)
    }
  }

  /**
   * The row is chosen by the caller's remoteId. The entity's id and altId are not passed.
   */
  public override fun updateRemoteEntity(remoteId: Long, entity: StageRoom): Unit = updateStageByRemoteId(remoteId, entity.pipelineLocalId, entity.pipelineRemoteId, entity.dealProbability, entity.name, entity.orderN)
}
