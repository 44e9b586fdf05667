package com.jalvolor.deal.presentation.detail.viewmodel

import com.jalvolor.repositories.CustomFieldRepository
import com.jalvolor.uikit.compose.ui.FieldsListScreen
import com.jalvolor.uikit.compose.ui.TimelineScreenProvider
import app.deals.ui.DealDetailsHeaderUIModel
import kotlinx.coroutines.flow.Flow

/**
 * The deal details screen's state as DealDetailViewModel2 builds it: the header and the unfilled-field
 * counts as flows, and the timeline and field-list pages the screen shows.
 */
data class DealDetailsUiModel(
    val dealDetails: Flow<DealDetailsHeaderUIModel>,
    val fieldsCount: Flow<CustomFieldRepository.UnfilledCounts>,
    val timelineUI: TimelineScreenProvider,
    val fieldsUi: FieldsListScreen,
)
