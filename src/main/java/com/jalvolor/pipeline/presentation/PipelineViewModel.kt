/*
 * Declares what a pipeline screen's view model provides: lists and selections as Compose
 * MutableState, a loading flag as a MutableStateFlow, a refresh Flow, lifecycle hooks and actions.
 * The toolbar reads the lists, the selected ids and the selected pipeline, and writes loadingState
 * when the title is tapped.
 */
package com.jalvolor.pipeline.presentation

import androidx.compose.runtime.MutableState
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
 * Exposes Compose State, so composables reading value recompose when it changes.
 */
interface PipelineViewModel {
    val pipelines: MutableState<List<Pipeline>>
    val filterList: MutableState<List<Filter>>
    val teamList: MutableState<List<Team>>
    val userList: MutableState<List<User>>
    val stages: MutableState<List<PipelineStage>>
    val selectedStage: MutableState<PipelineStage?>
    val isFilterVisible: MutableState<Boolean>
    /**
     * collectFilterLabels compares this against each Filter's data, and the team and user ids work
     * the same way.
     */
    val selectedFilterId: MutableState<Long?>
    val selectedUserId: MutableState<Long?>
    val selectedTeamId: MutableState<Long?>
    val selectedPipeline: MutableState<Pipeline?>
    /**
     * Unlike the Compose state above, this is a StateFlow, and the toolbar changes it through
     * update.
     */
    val loadingState: MutableStateFlow<Boolean>
    fun getDealCount(): Int
    fun isSyncing(): Boolean
    val refreshFlow: Flow<Boolean>

    fun onCreate()

    fun onPause()

    fun onResume()

    fun getDealItems(deal: Deal): List<CustomFieldOption>

    fun navigateBack()

    fun clearFilters()

    fun selectPipeline(pipelineJalvolorId: Long)

    fun setStageIndex(index: Int)

    fun isConnected(): Boolean

    fun canAddDeals(): Boolean
    
    fun refreshPipelines()
}
