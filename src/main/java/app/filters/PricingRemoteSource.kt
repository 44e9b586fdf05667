/*
 * Fetches the Pipeline list wrapped in a LoadState, in one suspending call.
 */
package app.filters

import app.pipeline.Pipeline
import com.jalvolor.models.LoadState

interface PricingRemoteSource {
    suspend fun fetchPipelines(): LoadState<List<Pipeline>>
}
