package com.jalvolor.deal.presentation.edit

/**
 * The state of the deal editor's pipeline picker, as [DealEditViewModel.getPipelinePicker] hands it
 * out; no caller reads a member of it yet.
 */
class PipelinePickerState
