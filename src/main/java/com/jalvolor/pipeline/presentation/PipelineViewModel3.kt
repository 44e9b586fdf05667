/*
 * Contract between the pipeline screen and its view model: Compose state the UI observes and can
 * write, a paged Flow of deals, and two calls that choose or apply a user, team or filter id.
 */
package com.jalvolor.pipeline.presentation

import androidx.compose.runtime.MutableState
import androidx.paging.PagingData
import com.jalvolor.models.Deal
import kotlinx.coroutines.flow.Flow
import app.pipeline.StageHeader

interface PipelineViewModel3 {
    fun selectFilter(userId: Long?, teamId: Long?, filterId: Long?)

    val filterName: MutableState<String>

    val isFiltered: MutableState<Boolean>

    fun applyFilter(userId: Long?, teamId: Long?, filterId: Long?, filterHashString: String)

    val selectedUserId: MutableState<Long?>

    val selectedPipeline: MutableState<StageHeader?>

    val isLoading: MutableState<Boolean>

    val deals: Flow<PagingData<Deal>>
}
