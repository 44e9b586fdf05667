/*
 * Holds the focus screen's display state, with widgets and active cards kept as streams that the
 * UI collects instead of as plain lists.
 */
package com.jalvolor.focus.presentation.viewmodel

import app.home.HomeCard
import app.home.HomeSection
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.Flow

/**
 * The generated equals compares these flows as objects and not by the lists they emit.
 */
data class FocusUiState(
    val userName: String? = null,
    val time: String,
    val widgets: Flow<List<HomeSection>>,
    val configVisible: Boolean,
    val activeCards: StateFlow<List<HomeCard>>,
    val activeBottomSheet: CallSheetState? = null,
    val showSearchTooltip: Boolean = false,
    val canAddDeal: Boolean = true,
    val canAddLead: Boolean = true,
    val canAddPerson: Boolean = true,
    val canAddOrganization: Boolean = true,
)
