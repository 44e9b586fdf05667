/*
 * Returns the first stage the deal repository gives for this pipeline id; if there are no stages,
 * first() throws.
 */
package com.jalvolor.deal.presentation.edit

import app.pipeline.PipelineStage

class DealEditFirstPipelineLambda(
    private val viewModel: DealEditViewModel2,
    private val pipelineId: Long
) {

    suspend operator fun invoke(): PipelineStage {
        return viewModel.dealRepository.getStagesForPipeline(pipelineId).first()
    }
}
