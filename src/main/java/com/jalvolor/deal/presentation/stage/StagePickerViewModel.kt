/*
 * Declares the state and actions StagePickerCScreen reads: stage and query flows, a query setter,
 * and settings for editing and selection.
 */
package com.jalvolor.deal.presentation.stage

import com.jalvolor.uikit.util.FlowWithInitial
import kotlinx.coroutines.flow.StateFlow
import app.pipeline.PipelineStage
import router.args.StageSelectorArgs

interface StagePickerViewModel {
    val stages: FlowWithInitial<List<PipelineStage>>
    val searchQuery: StateFlow<String>
    fun setSearchQuery(query: String)
    val settings: StageSelectorArgs
}
