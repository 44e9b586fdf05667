package com.jalvolor.room.datasources

import app.activity4.PipelineRoom
import app.activity4.StageRoom
import app.pipeline.Pipeline
import app.pipeline.PipelineStage
import com.jalvolor.models.ModelData

/**
 * stateDb is always 0 on read, because PipelineRoom holds no state; a null restrictedUsers becomes
 * an empty list.
 */
internal fun PipelineRoom.toPipelineModel(): Pipeline =
    Pipeline(
        data = ModelData(
            id = localId,
            jalvolorId = remoteId,
            stateDb = 0,
        ),
        isActive = isActive,
        name = name,
        orderN = orderN,
        isSelected = isSelected,
        restrictedUsers = restrictedUsers ?: emptyList(),
        dealProbability = dealProbability,
    )

internal fun StageRoom.toStageModel(): PipelineStage =
    PipelineStage(
        data = ModelData(
            id = localId,
            jalvolorId = remoteId,
            stateDb = 0,
        ),
        name = name,
        orderN = orderN,
        pipelineRemoteId = pipelineRemoteId,
        dealProbability = dealProbability,
        pipelineId = pipelineLocalId,
    )

/**
 * stateDb is not stored, so a pipeline does not round-trip its state.
 */
internal fun Pipeline.toPipelineEntity(): PipelineRoom =
    PipelineRoom(
        localId = data.id,
        remoteId = data.jalvolorId,
        isActive = isActive,
        name = name,
        orderN = orderN,
        isSelected = isSelected,
        restrictedUsers = restrictedUsers,
        dealProbability = dealProbability,
    )

/**
 * pipelineId is the local pipeline id and lands in pipelineLocalId; pipelineRemoteId is kept
 * separately.
 */
internal fun PipelineStage.toStageEntity(): StageRoom =
    StageRoom(
        localId = data.id,
        remoteId = data.jalvolorId,
        pipelineLocalId = pipelineId,
        dealProbability = dealProbability,
        name = name,
        orderN = orderN,
        pipelineRemoteId = pipelineRemoteId,
    )
