/*
 * Builds the deals pipeline view model from a DI container and stage arguments on request from the
 * ViewModel framework.
 */
package com.jalvolor.pipeline.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import router.args.StageArgs
import org.kodein.di.DI

class PipelineViewModelFactory(private val di: DI, private val args: StageArgs) : ViewModelProvider.Factory {
    /**
     * The cast holds because only DealsPipelineViewModel passes isAssignableFrom; any other class
     * throws IllegalArgumentException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        if (modelClass.isAssignableFrom(DealsPipelineViewModel::class.java)) DealsPipelineViewModel(
            di,
            args
        ) as T
        else throw IllegalArgumentException("Unknown ViewModel class")
}
