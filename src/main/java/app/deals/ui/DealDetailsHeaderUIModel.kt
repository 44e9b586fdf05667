/*
 * Immutable, value-compared state for the deal details header, covering the deal's identity,
 * status, linked contacts, pipeline position, menu visibility and edit permission.
 */
package app.deals.ui

import app.pipeline.PipelineStage
import com.jalvolor.models.DealStatus
import entities.LinkedEntity

/**
 * Pipeline fields default to empty or null, so a header can be built before its stages are known.
 */
data class DealDetailsHeaderUIModel(
    val title: String,
    val value: String?,
    val status: DealStatus,
    val person: LinkedEntity?,
    val organization: LinkedEntity?,
    val isLoading: Boolean,
    val stages: List<PipelineStage> = emptyList(),
    val selectedStateId: Long? = null,
    val pipelineName: String = "",
    val pipelineId: Long? = null,

    val menuItemMenuCallVisible: Boolean,
    val menuItemMenuSendMessage: Boolean,

    val canEditThisDeal: Boolean,
    val noteCount: Int? = null,
    val visibleTo: Int,

    val isArchived: Boolean = false,
)
