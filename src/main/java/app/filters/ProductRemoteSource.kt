/*
 * Fetches the PipelineStage list wrapped in a LoadState.
 */
package app.filters

import app.pipeline.PipelineStage
import com.jalvolor.models.LoadState

interface ProductRemoteSource {
    suspend fun fetchStages(): LoadState<List<PipelineStage>>
}
