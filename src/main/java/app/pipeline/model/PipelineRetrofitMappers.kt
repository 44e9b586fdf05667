package app.pipeline.model

import app.pipeline.Pipeline
import com.jalvolor.models.ModelData

internal fun PipelineRetrofitEntity.toDomain(): Pipeline {
    // The pipeline payload carries no stages, so the domain pipeline always starts with an empty
    // list.
    return Pipeline(
        modelData = ModelData(
            jalvolorId = jalvolorId
        ),
        name = name,
        orderNumber = orderNumber,
        isActive = isActive,
        isSelected = isSelected,
        stages = emptyList(),
        dealProbability = dealProbability
    )
}
