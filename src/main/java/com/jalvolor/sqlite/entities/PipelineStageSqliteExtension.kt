package com.jalvolor.sqlite.entities

import com.jalvolor.models.ModelIdentity
import hk.PipelineStage

/**
 * Ids use the nullable accessors, so a stage not yet stored yields null ids.
 */
fun PipelineStageSqlite.toPipelineStage(): PipelineStage {
    return PipelineStage(
        identity = ModelIdentity(
            this.sqlIdOrNull,
            this.jalvolorIdOrNull,
            this.objectState
        ),
        name = this.name,
        orderNr = this.orderNr,
        pipelineId = this.pipelineId,
        dealProbability = this.dealProbability
    )
}
