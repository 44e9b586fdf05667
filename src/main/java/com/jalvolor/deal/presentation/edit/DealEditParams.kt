/*
 * Carries the pipeline, owner and stage choices for editing a deal; stage defaults to the first
 * stage whose jalvolorId equals selectedStageId, or null when none matches.
 */
package com.jalvolor.deal.presentation.edit

import app.pipeline.PipelineStage

class DealEditParams(
    val selectedPipelineText: String,
    val selectedPipelineId: Long,
    val ownerRemoteId: Long,
    private val stageList: List<PipelineStage>,
    val selectedStageId: Long?,
    val stage: PipelineStage? = stageList.firstOrNull { stage -> stage.jalvolorId == selectedStageId },
    val probability: Boolean
)
