/*
 * Contract for a label picker: it exposes the selected label ids as state, toggles single ids, and
 * supplies a custom field both as a flow and as a current value.
 */
package com.jalvolor.customfield.viewmodel

import router.args.LabelPickerArgs
import app.customfield2.CustomField
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface LabelPicker {
    val labels: StateFlow<List<String>>
    val leadFlow: Flow<CustomField?>
    fun toggleLabel(labelId: String)
    val currentLead: CustomField?
    val labelPickerArgs: LabelPickerArgs
}
