package com.jalvolor.person.presentation.edit

import androidx.compose.runtime.Composable
import resources.R
import button.RoundButton

internal class SaveButtonContent(
    private val onBackPressed: () -> Unit,
    private val fragment: PersonEditFragment
) {

    @Composable
    fun Content() {
        // Tapping Save invokes onBackPressed. The button is disabled whenever the view model is
        // not editable.
        RoundButton(
            onClick = onBackPressed,
            text = fragment.getString(R.string.save),
            isEnabled = fragment.viewModel.isEditable
        )
    }
}

/** The save button; it saves ([onSave]) only while the person can be edited. */
@Composable
internal fun PersonEditFragment.SaveButtonContent(onSave: () -> Unit) =
    SaveButtonContent(onBackPressed = onSave, fragment = this).Content()
