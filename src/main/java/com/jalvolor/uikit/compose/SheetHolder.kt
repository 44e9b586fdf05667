package com.jalvolor.uikit.compose

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState

/**
 * A bottom sheet's state handed to the rows that open it.
 */
@OptIn(ExperimentalMaterial3Api::class)
interface SheetHolder {
    val sheetState: SheetState

    /** Which form the sheet shows (CustomFieldVisibility), as the row that opens it sets it. */
    val type: MutableState<CustomFieldVisibility?>
}

/**
 * A [SheetHolder] whose sheet offers options of type [T]: [selectedOption] is the one the user
 * picked (null before a pick), [currentOption] the one the sheet shows.
 */
@OptIn(ExperimentalMaterial3Api::class)
class ModalSheetHolder<T>(
    override val sheetState: SheetState,
    val selectedOption: MutableState<T?>,
    val currentOption: MutableState<T>,
    override val type: MutableState<CustomFieldVisibility?>,
) : SheetHolder
