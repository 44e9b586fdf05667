package com.jalvolor.pipeline.presentation

import androidx.compose.runtime.State
import com.jalvolor.models.Deal
import com.jalvolor.models.Filter
import com.jalvolor.models.Team
import com.jalvolor.models.User
import app.customfield2.CustomFieldOption
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import app.pipeline.Pipeline
import app.pipeline.PipelineStage

/**
 * Exposes Compose State, so composables reading value recompose when it changes. refreshFlow is
 * mutable because the toolbar title writes true into it on click.
 */
interface PipelineViewModel {
    val pipelineList: State<List<Pipeline>>
    val pipelines: State<List<Filter>>
    val userList: State<List<Team>>
    val stages: State<List<User>>
    val filterStates: State<List<PipelineStage>>
    val pipelineStates: State<PipelineStage>
    val isFilterVisible: State<Boolean>
    val selectedPipelineId: State<Long?>
    val selectedUserId: State<Long?>
    val selectedStageId: State<Long?>
    val selectedPipelineDetail: State<Pipeline?>
    val connectionState: Flow<Boolean>
    val dealCount: Int
    val isSyncing: Boolean
    val refreshFlow: MutableStateFlow<Boolean>

    fun onCreate()

    fun onPause()

    fun onResume()

    fun getDealItems(deal: Deal): List<CustomFieldOption>

    fun navigateBack()

    fun clearFilters()

    fun selectPipeline(pipelineJalvolorId: Long)

    fun setStageIndex(index: Int)

    fun isConnected(): Boolean

    fun hasDeals(): Boolean
    
    fun refreshPipelines()
}
