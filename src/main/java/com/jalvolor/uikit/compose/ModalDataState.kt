package com.jalvolor.uikit.compose

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * State holder for a generic modal data screen.
 *
 * Holds [uiState] for modal visibility/state and [data] for business data.
 *
 * @param modalState [SheetState] that controls the state of the [ModalBottomSheet].
 * @param uiState A [State] holding the UI-related visibility state.
 * @param data A [State] holding the data which provides the data for bottom sheet forms and summarises.
 */
@OptIn(ExperimentalMaterial3Api::class)
class ModalDataState<T>(
    modalState: SheetState,
    uiState: MutableState<CustomFieldVisibility?>,
    val data : State<T?>
) : ModalScreenState(modalState, uiState)
