package com.jalvolor.deal.presentation.edit

/**
 * The state of the deal editor's pipeline picker, as [DealEditViewModel.getPipelinePicker] hands it
 * out (DealPipeline reads it): the deal's pipeline, its stages and the selected one; null until loaded.
 */
typealias PipelinePickerState = DealEditParams?
