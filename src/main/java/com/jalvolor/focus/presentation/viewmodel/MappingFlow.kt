/*
 * Cold flow that turns each list of home sections from upstream into a list of section items by
 * wrapping the collector in a MappingFlowCollector; nothing runs until collect is called.
 */
package com.jalvolor.focus.presentation.viewmodel

import com.jalvolor.models.HomeSection
import home.HomeSectionItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MappingFlow(
    private val upstream: Flow<List<HomeSection>>,
    private val viewModel: FocusViewModel,
) : Flow<List<HomeSectionItem>> {
    suspend override fun collect(collector: FlowCollector<List<HomeSectionItem>>) {
        upstream.collect(
            MappingFlowCollector(
                downstream = collector,
                viewModel = viewModel,
            ),
        )
    }
}
