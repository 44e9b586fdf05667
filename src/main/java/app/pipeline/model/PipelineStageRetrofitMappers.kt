/*
 * Converts a pipeline stage from the network into the domain PipelineStage, field for field.
 */
package app.pipeline.model

import app.pipeline.PipelineStage
import com.jalvolor.models.ModelData

internal fun PipelineStageRetrofitEntity.toDomain(): PipelineStage {
    return PipelineStage(
        data = ModelData(
            jalvolorId = jalvolorId
        ),
        name = name,
        orderNr = orderNumber,
        pipelineId = pipelineRemoteId,
        dealProbability = dealProbability
    )
}
