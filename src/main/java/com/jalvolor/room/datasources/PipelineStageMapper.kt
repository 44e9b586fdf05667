package com.jalvolor.room.datasources

import app.activity4.PipelineRoom
import app.activity4.StageRoom
import app.pipeline.Pipeline
import app.pipeline.PipelineStage
import com.jalvolor.models.ModelData

/**
 * objectState is always 0 on read, because PipelineRoom holds no state; a null restrictedUsers becomes
 * an empty list.
 */
internal fun PipelineRoom.toPipelineModel(): Pipeline =
    Pipeline(
        data = ModelData(
            localId = id,
            jalvolorId = altId,
            objectState = 0,
        ),
        isActive = isActive,
        name = name,
        orderNr = orderN,
        isSelected = isSelected,
        restrictedUsers = restrictedUsers ?: emptyList(),
        dealProbability = dealProbability,
    )

internal fun StageRoom.toStageModel(): PipelineStage =
    PipelineStage(
        data = ModelData(
            localId = id,
            jalvolorId = altId,
            objectState = 0,
        ),
        name = name,
        orderNr = orderN,
        pipelineId = pipelineRemoteId,
        dealProbability = dealProbability,
        pipelineLocalId = pipelineLocalId,
    )

/**
 * objectState is not stored, so a pipeline does not round-trip its state.
 */
internal fun Pipeline.toPipelineEntity(): PipelineRoom =
    PipelineRoom(
        localId = data.id,
        remoteId = data.jalvolorId,
        isActive = isActive,
        name = name,
        orderN = orderNr,
        isSelected = isSelected,
        restrictedUsers = restrictedUsers,
        dealProbability = dealProbability,
    )

/**
 * The model's pipelineId is the pipeline's remote id (pipelineRemoteId); pipelineLocalId is kept
 * as it is.
 */
internal fun PipelineStage.toStageEntity(): StageRoom =
    StageRoom(
        localId = data.id,
        remoteId = data.jalvolorId,
        pipelineLocalId = pipelineLocalId,
        dealProbability = dealProbability,
        name = name,
        orderN = orderNr,
        pipelineRemoteId = pipelineId,
    )
