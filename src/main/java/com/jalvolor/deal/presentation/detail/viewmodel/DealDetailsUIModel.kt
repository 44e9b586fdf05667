/*
 * Bundles a deal's header flow and unfilled-field-count flow with the timeline and field-list
 * screens into one value.
 */
package com.jalvolor.deal.presentation.detail.viewmodel

import app.deals.ui.DealDetailsHeaderUIModel
import com.jalvolor.repositories.CustomFieldRepository.UnfilledCounts
import com.jalvolor.uikit.compose.ui.FieldsListScreen
import com.jalvolor.uikit.compose.ui.TimelineScreenProvider
import kotlinx.coroutines.flow.Flow

/**
 * Holds both flows without collecting them, so each consumer must collect them itself.
 */
data class DealDetailsUIModel(
    val headerUIModel: Flow<DealDetailsHeaderUIModel>,
    val fieldsCount: Flow<UnfilledCounts>,
    val timelineUI: TimelineScreenProvider,
    val fieldsUi: FieldsListScreen
)
