/*
 * Builds the PipelineStage model from its SQLite row. It copies the ids and object state into
 * ModelData, together with the name, order, pipeline id and deal probability.
 */
package com.jalvolor.sqlite.entities

import app.pipeline.PipelineStage
import com.jalvolor.models.ModelData

fun PipelineStageSqlite.toPipelineStage(): PipelineStage {
    return PipelineStage(
        data = ModelData(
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
