package com.jalvolor.pipeline.presentation

import androidx.compose.runtime.State
import androidx.paging.PagingData
import com.jalvolor.models.Deal2
import kotlinx.coroutines.flow.Flow
import app.pipeline.StageHeader

interface PipelineViewModel3 {
    /**
     * Every id is nullable, so any combination can be passed, including none at all.
     */
    fun selectFilter(userId: Long?, teamId: Long?, filterId: Long?)

    val filterName: State<String>

    val isFiltered: State<Boolean>

    /**
     * Like selectFilter, but also takes a filter hash string.
     */
    fun applyFilter(userId: Long?, teamId: Long?, filterId: Long?, filterHashString: String)

    val selectedUserId: State<Long>

    val selectedPipeline: State<StageHeader>

    val isLoading: State<Boolean>

    val deals: Flow<PagingData<Deal2>>
}
