/*
 * Renders a full-width Surface holding one CommunicationRow per medium, followed by an add button
 * that is disabled when canEdit is false. Tapping the button sets a local flag and passes isPhone
 * to the optional listener. The flag makes the next composition launch a one-shot effect that
 * moves focus down when the list has items. The effect then clears the flag, so each tap leads to
 * at most one focus move.
 */
package com.jalvolor.uikit.compose.components.communication

import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import uikit.button.CTAButton
import model.communication.CommunicationMedium
import androidx.compose.ui.res.stringResource
import app.resources3.ResourceIds

/**
 * A specialised list of the arbitrary "communication items", which presents the "add" button in the same list as the actual items.
 */
@Composable
fun CommunicationList(
    items: List<CommunicationMedium>,
    communicationListener: CommunicationListener?,
    isPhone: Boolean,
    labelSpinnerData: List<String>?,
    isImportant: Boolean = false,
    isRequired: Boolean = false,
    requiredWarning: Boolean = false,
    canEdit: Boolean = true,
) {
    // Remembered so the flag survives the recomposition that the tap triggers. It is true only
    // between a tap and the effect that resets it.
    var addClicked by remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current

    Column {
        Surface(modifier = Modifier.fillMaxWidth()) {
            Column(
                modifier = Modifier.fillMaxWidth(),
            ) {
                for (medium in items) {
                    // indexOf returns the first equal element, so the item at index 0 gets true. A
                    // later item equal to it also gets true.
                    val isFirstRow = items.indexOf(medium) == 0

                    CommunicationRow(
                        medium,
                        isFirstRow,
                        communicationListener,
                        labelSpinnerData,
                        isImportant,
                        isRequired,
                        requiredWarning,
                        canEdit,
                    )
                }
            }
        }
        // The flag is set even when the listener is null, so the focus move still happens without
        // a listener.
        CTAButton(
            onClick = {
                addClicked = true
                communicationListener?.onAddClicked(isPhone)
            },
            text = stringResource(ResourceIds.addButtonText),
            modifier = Modifier.padding(start = 58.dp, end = 0.dp, top = 8.dp, bottom = 8.dp),
            enabled = canEdit,
        )
    }

    // The effect is in composition only while the flag is true. Its Unit key means it runs once
    // each time it enters composition.
    if (addClicked) {
        LaunchedEffect(Unit) {
            // With an empty list nothing is focused. The flag is still cleared.
            items.firstOrNull()?.let {
                focusManager.moveFocus(FocusDirection.Down)
            }
            // Clearing the flag drops the effect from composition, so the next tap launches a
            // fresh one.
            addClicked = false
        }
    }
}
