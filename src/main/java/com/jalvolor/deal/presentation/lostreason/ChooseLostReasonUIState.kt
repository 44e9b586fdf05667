/*
 * Holds the lost-reason picker's state: the list of reasons, the choice, the free-text "other"
 * entry and whether the dialog shows.
 */
package com.jalvolor.deal.presentation.lostreason

import com.jalvolor.models.LostReason

data class ChooseLostReasonUiState(
    val allReasons: List<LostReason> = emptyList(),
    val selectedReason: LostReason? = null,
    val isOtherSelected: Boolean = false,
    val otherValue: String = "",
    val showDialog: Boolean = false
)
