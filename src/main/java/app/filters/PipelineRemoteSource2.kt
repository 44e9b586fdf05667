package app.filters

import com.jalvolor.models.Filter

/**
 * Pipelines come back as Filter models rather than a dedicated pipeline type.
 */
interface PipelineRemoteSource2 {

    /**
     * Fetch all available pipelines.
     */
    suspend fun fetchPipelines(): List<Filter>?
}
