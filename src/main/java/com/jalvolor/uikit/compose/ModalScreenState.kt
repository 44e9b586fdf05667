package com.jalvolor.uikit.compose

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * Represents the state of a modal screen.
 *
 * Holds the state of the modal's bottom sheet and a UI-related visibility state.
 *
 * @property modalState The state of the modal sheet, represented by [SheetState].
 * @property uiState A [State] holding the modal's [CustomFieldVisibility] value.
 */
@OptIn(ExperimentalMaterial3Api::class)
open class ModalScreenState(
    private val modalState: SheetState,
    val uiState: MutableState<CustomFieldVisibility?>
)
