/*
 * Shows a screen where the user picks one reason from uiState.allReasons or types a free-text
 * reason, then hands the choice back through setActivityResult under the key "lostReasonResult".
 * All state comes from LostReasonViewModel.uiState, which is collected once in
 * ChooseLostReasonCScreen and passed down to the row composables. The rows never change that state
 * themselves; they report clicks and typing back to the view model. The toolbar's text action
 * decides whether to return a result or call setSaving, while its icon action only forwards to the
 * system back dispatcher. A dialog is drawn whenever uiState.showDialog is true and is closed
 * through hideFreeFormDialog.
 */
package com.jalvolor.deal.presentation.lostreason

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.jalvolor.models.LostReason
import com.jalvolor.uikit.compose.components.JalvolorRadioButton
import com.jalvolor.uikit.compose.setActivityResult
import dialogs.titledAlertDialog
import app.theme.Icons
import app.navigation.AppNavigator
import app.resources3.ResourceIds
import theme2.ComposeTheme
import app.ui.toolbar.CenteredToolbar

/**
 * Wraps titledAlertDialog with a fixed title, text and OK label. The same onDismiss is passed as
 * both of the last two arguments, so either way out of the dialog ends in the one callback.
 */
@Composable
private fun AlertDialog(onDismiss: () -> Unit) {
    titledAlertDialog(
        stringResource(ResourceIds.lostReasonDialogTitle),
        stringResource(ResourceIds.lostReasonDialogText),
        stringResource(ResourceIds.ok),
        null,
        onDismiss,
        onDismiss
    )
}

/**
 * Builds the toolbar, the reason list and the optional dialog from one uiState snapshot, and
 * recomposes whenever viewModel.uiState emits.
 */
@Composable
fun ChooseLostReasonCScreen(
    composeNavigator: AppNavigator,
    viewModel: LostReasonViewModel
) {
    // The owner can be null. In that case the back action below does nothing, because both hops
    // are safe calls.
    val onBackPressedDispatcherOwner = LocalOnBackPressedDispatcherOwner.current
    val focusManager = LocalFocusManager.current
    // Because uiState is a delegated local, the click lambdas below read it through the delegate
    // when they are invoked, so they see the state at click time rather than at composition.
    val uiState by viewModel.uiState.collectAsState()

    Scaffold(
        topBar = {
            val onBackPressedCallback: () -> Unit = {
                onBackPressedDispatcherOwner?.onBackPressedDispatcher?.onBackPressed()
            }
            // Returns the chosen reason (free text or a listed one) to the previous screen
            val onCloseClicked: () -> Unit = {
                if (uiState.isOtherSelected) {
                    // The free-text branch wins over selectedReason even when a listed reason is
                    // also set. An empty text such as "" returns nothing and goes to setSaving
                    // instead.
                    if (uiState.otherValue.isNotEmpty()) {
                        // If navController is null, the safe call skips setting the
                        // result.
                        composeNavigator.navController?.setActivityResult(
                            "lostReasonResult",
                            LostReasonResult(uiState.otherValue, true),
                            composeNavigator.context
                        )
                    } else {
                        // Reached only when Other is selected and no text has been typed.
                        viewModel.setSaving()
                    }
                } else if (uiState.selectedReason != null) {
                    // Passes the listed reason's label, which can be null since the row below
                    // treats it as nullable; false marks it as not free text.
                    composeNavigator.navController?.setActivityResult(
                        "lostReasonResult",
                        LostReasonResult(uiState.selectedReason?.label, false),
                        composeNavigator.context
                    )
                } else {
                    // Reached when neither Other nor any listed reason is selected.
                    viewModel.setSaving()
                }
            }
            CenteredToolbar(
                titleRes = ResourceIds.lostReasonScreenTitle,
                actionIcon = ImageVector.vectorResource(id = Icons.toolbarNavigationIcon),
                actionLabel = stringResource(ResourceIds.navigationIconDescription),
                actionTextRes = ResourceIds.save,
                onActionClick = onBackPressedCallback,
                onSecondActionClick = onCloseClicked
            )
        },
        containerColor = ComposeTheme.colors.background
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .background(color = ComposeTheme.colors.surface),
            contentPadding = paddingValues
        ) {
            // Each listed reason gets one radio row; with three reasons and free form enabled, the
            // list shows four rows.
            items(uiState.allReasons) { lostReason ->
                LostReasonRow(viewModel, lostReason, uiState)
            }
            // The Other row needs both a non-empty list and isFreeFormEnabled, so it never appears
            // together with the empty-list field below.
            if (uiState.allReasons.isNotEmpty() && viewModel.isFreeFormEnabled()) {
                item {
                    OtherReasonRow(viewModel, uiState, focusManager)
                }
            }
            // With no reasons at all, a bare text field replaces the list, regardless of
            // isFreeFormEnabled.
            if (uiState.allReasons.isEmpty()) {
                item {
                    NoLostReasonsRow(viewModel, uiState, focusManager)
                }
            }
        }
        // Drawn inside the scaffold content, so it overlays the list for as long as showDialog
        // stays true.
        if (uiState.showDialog) {
            AlertDialog(viewModel::hideFreeFormDialog)
        }
    }
}

/**
 * The radio is checked when this reason equals selectedReason by equals. Tapping anywhere on the
 * row or on the radio selects the reason.
 */
@Composable
private fun LostReasonRow(
    viewModel: LostReasonViewModel,
    lostReason: LostReason,
    uiState: ChooseLostReasonUiState
) {
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = { onLostReasonClick(viewModel, lostReason) })
            .padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        JalvolorRadioButton(
            selected = lostReason == uiState.selectedReason,
            onClick = { onLostReasonRadioClick(viewModel, lostReason) })
        // A null label renders as empty text rather than failing.
        Text(lostReason.label ?: "", color = ComposeTheme.colors.textPrimary)
    }
}

private fun onLostReasonClick(viewModel: LostReasonViewModel, lostReason: LostReason) {
    viewModel.selectLostReason(lostReason)
}

/**
 * Makes the same call as the row handler, so row and radio taps behave alike.
 */
private fun onLostReasonRadioClick(viewModel: LostReasonViewModel, lostReason: LostReason) {
    viewModel.selectLostReason(lostReason)
}

/**
 * Text field shown when there are no listed reasons. Typing goes straight to updateFreeFormText
 * and the field displays uiState.otherValue, so the view model owns the text.
 */
@Composable
private fun NoLostReasonsRow(
    viewModel: LostReasonViewModel,
    uiState: ChooseLostReasonUiState,
    focusManager: FocusManager
) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val focusRequesterField = remember { FocusRequester() }
        OutlinedTextField(
            value = uiState.otherValue,
            onValueChange = viewModel::updateFreeFormText,
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequesterField)
                .padding(top = 16.dp, end = 8.dp, bottom = 16.dp),
            textStyle = ComposeTheme.typography.bodyL.copy(color = ComposeTheme.colors.textPrimary),
            label = { Text(text = stringResource(ResourceIds.otherReason)) },
            keyboardActions = KeyboardActions(onDone = { onKeyboardDone(focusManager) }),
            singleLine = true,
            maxLines = 1,
            colors = OutlinedTextFieldDefaults.colors(
                focusedContainerColor = ComposeTheme.colors.surface,
                unfocusedContainerColor = ComposeTheme.colors.surface,
                cursorColor = ComposeTheme.colors.accent,
                focusedBorderColor = ComposeTheme.colors.accent,
                unfocusedBorderColor = ComposeTheme.colors.border,
                focusedLabelColor = ComposeTheme.colors.accent,
                unfocusedLabelColor = ComposeTheme.colors.border
            )
        )
        // Keyed on Unit, this runs once each time the row enters composition. It calls
        // showFreeFormDialog, then asks for focus on the field, which relies on the focusRequester
        // modifier attached above.
        LaunchedEffect(Unit) {
            viewModel.showFreeFormDialog()
            focusRequesterField.requestFocus()
        }
    }
}

/**
 * Drops focus from whatever holds it when the keyboard's Done action fires; the typed text stays
 * in the view model.
 */
private fun onKeyboardDone(focusManager: FocusManager) {
    focusManager.clearFocus()
}

/**
 * Last row of a non-empty list. It shows a plain "other" label until uiState.isOtherSelected
 * becomes true, then swaps in an editable field.
 */
@Composable
private fun OtherReasonRow(
    viewModel: LostReasonViewModel,
    uiState: ChooseLostReasonUiState,
    focusManager: FocusManager
) {
    // Tapping the row and tapping its radio both call showFreeFormDialog. Whether the radio is
    // checked is read from uiState.isOtherSelected and is not set here.
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = { onOtherReasonRowClick(viewModel) })
            .padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        JalvolorRadioButton(
            selected = uiState.isOtherSelected,
            onClick = { onOtherReasonClick(viewModel) }
        )
        if (uiState.isOtherSelected) {
            // Remembered inside the branch, so a fresh requester is made each time the field
            // appears.
            val focusRequesterField = remember { FocusRequester() }
            OutlinedTextField(
                value = uiState.otherValue,
                onValueChange = viewModel::updateFreeFormText,
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focusRequesterField)
                    .focusable()
                    .padding(top = 16.dp, end = 8.dp, bottom = 16.dp),
                textStyle = ComposeTheme.typography.bodyL.copy(color = ComposeTheme.colors.textPrimary),
                label = { Text(text = stringResource(ResourceIds.otherReason)) },
                keyboardActions = KeyboardActions(onDone = { onKeyboardDone(focusManager) }),
                singleLine = true,
                maxLines = 1,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = ComposeTheme.colors.surface,
                    unfocusedContainerColor = ComposeTheme.colors.surface,
                    cursorColor = ComposeTheme.colors.accent,
                    focusedBorderColor = ComposeTheme.colors.accent,
                    unfocusedBorderColor = ComposeTheme.colors.border,
                    focusedLabelColor = ComposeTheme.colors.accent,
                    unfocusedLabelColor = ComposeTheme.colors.border
                )
            )
            // Runs each time the field enters composition, so switching to Other moves focus into
            // it. It also runs again if the row scrolls out of the LazyColumn and back.
            LaunchedEffect(Unit) {
                focusRequesterField.requestFocus()
            }
        } else {
            Text(
                text = stringResource(ResourceIds.otherReason),
                modifier = Modifier.fillMaxSize(),
                color = ComposeTheme.colors.textPrimary
            )
        }
    }
}

private fun onOtherReasonClick(viewModel: LostReasonViewModel) {
    viewModel.showFreeFormDialog()
}

/**
 * Makes the same call as the radio handler, so the row and radio behave alike.
 */
private fun onOtherReasonRowClick(viewModel: LostReasonViewModel) {
    viewModel.showFreeFormDialog()
}
