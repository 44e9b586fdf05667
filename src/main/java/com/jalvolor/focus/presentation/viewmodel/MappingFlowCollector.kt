package com.jalvolor.focus.presentation.viewmodel

import androidx.lifecycle.viewModelScope
import com.jalvolor.models.HomeSection
import home.HomeSectionItem
import kotlinx.coroutines.flow.FlowCollector

internal class MappingFlowCollector(
    private val downstream: FlowCollector<List<HomeSectionItem>>,
    private val viewModel: FocusViewModel,
) : FlowCollector<List<HomeSection>> {

    // Each section is turned into its item by the factory chosen for the section's type.
    override suspend fun emit(value: List<HomeSection>) {
        // The output keeps the input's order and size, and an empty list maps to an empty list.
        val mapped = value.map { section ->
            viewModel.widgetFlowFactoryFor(section.type)
                .create(section, viewModel.viewModelScope)
        }
        // Emits once per upstream list, only after every section is mapped.
        downstream.emit(mapped)
    }
}
