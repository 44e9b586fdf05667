/*
 * Converts a pipeline read from the network into the domain Pipeline, copying each field across
 * without change.
 */
package app.pipeline.model

import app.pipeline.Pipeline
import com.jalvolor.models.ModelData

internal fun PipelineRetrofitEntity.toDomain(): Pipeline {
    return Pipeline(
        data = ModelData(
            jalvolorId = jalvolorId
        ),
        name = name,
        orderNr = orderNumber,
        isActive = isActive,
        isSelected = isSelected,
        dealProbability = dealProbability
    )
}
