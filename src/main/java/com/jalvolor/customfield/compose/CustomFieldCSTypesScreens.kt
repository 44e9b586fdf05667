/*
 * Compose screens that each edit one custom field value, picked by field type: linked person or
 * organization, single or multiple options, text and numbers, time, money, address, date and
 * formula. Each screen reads a CustomFieldsUIState and turns every user change into a
 * CustomFieldAction passed to onEvent. Results from activity launchers, navigation results, time
 * and date dialogs and a places state flow are converted by the private helpers into ValuePassed,
 * SecondaryValuePassed or SetTimeOrDate actions. In the range layouts the start is cleared with
 * ValuePassed(null) and the end with SecondaryValuePassed(null). Editing is enabled only when the
 * state is not read-only and canEdit is true.
 */
package com.jalvolor.customfield.compose

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import ui.association.AssociationContact
import app.relativedate.utcFromMillisTruncated
import com.jalvolor.base.presentation.view.googleplaces.GooglePlacesAddressDetailEdit
import com.jalvolor.base.presentation.view.googleplaces.PlaceUiEvent
import com.jalvolor.base.presentation.view.googleplaces.PlacesUiState
import com.jalvolor.uikit.compose.components.dialog.PdDatePickerDialog
import com.jalvolor.uikit.compose.components.dialog.pdTimePicker
import com.jalvolor.uikit.compose.getOnceResult
import app.customfield2.CustomFieldType
import app.customfield2.ResultStatus
import core.datetime.Clock2
import app.theme.Icons
import kotlinx.coroutines.flow.StateFlow
import router.args.LinkingResultArgs
import app.navigation.AppNavigator
import app.resources3.ResourceIds
import app.ui2.EditRowView
import snackbar.SnackBarManager
import app.htmltext.NoteField
import app.htmltext.ReadOnlyTextField
import app.htmltext.TextField
import theme2.ComposeTheme
import java.util.Calendar

/**
 * Shows the linked person as an association row. It accepts a person from an activity result or
 * from a navigation result stored under the key "personResult", and both are reduced to the same
 * ValuePassed id string.
 */
@Composable
fun CustomFieldEditPersonScreen(
    state: CustomFieldsUIState,
    onEvent: (CustomFieldAction) -> Unit,
    navigator: AppNavigator
) {
    onEvent(CustomFieldAction.GetPersonOrgClicked)
    rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) {
        onPersonPickerResult(onEvent, it)
    }
    // The navigation result is read under the key "personResult" and converted by
    // onPersonSearchResult into a ValuePassed action.
    navigator.navController?.getOnceResult<LinkingResultArgs>(key = "personResult") {
        onPersonSearchResult(onEvent, it)
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ComposeTheme.colors.background)
    ) {
        // isError is true only when a contact exists and its isActive is false; with no contact
        // the comparison yields false, so an empty row is never marked as an error.
        AssociationContact(
            isSelected = state.customFieldContact != null,
            text = state.customFieldContact?.name,
            isError = state.customFieldContact?.isActive == false,
            isEnabled = !state.isReadOnly && state.canEdit,
            onClick = remember(navigator) {
                { openCreatePerson(navigator) }
            },
            onClear = remember(onEvent) {
                { emitDismiss(onEvent) }
            }
        )
    }
}

/**
 * Sends nothing unless the result carries data and its code is RESULT_OK. A nonzero
 * PERSON_JALVOLOR_ID wins: 42 gives "42". Otherwise the local id is prefixed, so PERSON_SQL_ID 7
 * gives "sql_id_7", and with both extras missing the value is "sql_id_0".
 */
private fun onPersonPickerResult(
    onEvent: (CustomFieldAction) -> Unit,
    result: ActivityResult
) {
    result.data?.let {
        if (result.resultCode == Activity.RESULT_OK) {
            val personId = result.data?.getLongExtra("PERSON_JALVOLOR_ID", 0L) ?: 0L
            onEvent(
                CustomFieldAction.ValuePassed(
                    if (personId != 0L) {
                        personId.toString()
                    } else {
                        "sql_id_${it.getLongExtra("PERSON_SQL_ID", 0L)}"
                    }
                )
            )
        }
    }
}

private fun onPersonSearchResult(
    onEvent: (CustomFieldAction) -> Unit,
    result: LinkingResultArgs
) {
    // With no personLocalId nothing is sent. Otherwise the Jalvolor id is preferred, and the local
    // id is the fallback: jalvolor 42 gives "42", and null with local 7 gives "sql_id_7".
    result.personLocalId?.let { localId ->
        onEvent(
            CustomFieldAction.ValuePassed(
                result.personJalvolorId?.toString() ?: "sql_id_$localId"
            )
        )
    }
}

private fun openCreatePerson(navigator: AppNavigator) {
    navigator.navigateToPersonLinking("custom field")
}

/**
 * Clearing only sends PersonOrgCleared; the org screen sends the same action but also resets its
 * own remembered text.
 */
private fun emitDismiss(onEvent: (CustomFieldAction) -> Unit) {
    onEvent(CustomFieldAction.PersonOrgCleared)
}

/**
 * Lists every option in state.options as a SingleOptionItem, which receives the whole state and
 * onEvent so it can mark and report the choice.
 */
@Composable
fun CustomFieldEditSingleOptionScreen(
    state: CustomFieldsUIState,
    onEvent: (CustomFieldAction) -> Unit
) {
    // GetUsers carries the localized single-option title string resolved here in composition.
    onEvent(CustomFieldAction.GetUsers(stringResource(ResourceIds.singleOptionTitle)))
    LazyColumn(
        modifier = Modifier
            .background(ComposeTheme.colors.background)
    ) {
        items(state.options) { option ->
            SingleOptionItem(option, state, onEvent)
        }
    }
}

@Composable
fun CustomFieldEditTextScreen(
    state: CustomFieldsUIState,
    onEvent: (CustomFieldAction) -> Unit
) {
    // rememberSaveable seeds the field from state.mainValue only once and keeps it across
    // configuration changes, so a later change to mainValue does not overwrite what the user
    // typed.
    val text = rememberSaveable { mutableStateOf(state.mainValue) }
    // One flag drives every input below: editing needs both a writable state and edit permission.
    val enabled = !state.isReadOnly && state.canEdit
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ComposeTheme.colors.background)
            .padding(16.dp)
    ) {
        val modifier = Modifier.fillMaxWidth()

        // PHONE gets a phone keyboard and the field name as hint. DOUBLE, PROBABILITY and INT
        // share a decimal keyboard and number checks. TEXT uses a single TextField with no hint,
        // and any other type falls back to a NoteField.
        when (state.fieldType) {
            CustomFieldType.PHONE -> {
                TextField(
                    text = text.value ?: "",
                    hint = state.name ?: "",
                    onValueChange = {
                        onPhoneChanged(onEvent, text, it)
                    },
                    modifier = modifier,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    enabled = enabled
                )
            }

            // These three types share one input, but onNumberChanged rejects text only for
            // PROBABILITY and INT; DOUBLE input passes unchecked.
            CustomFieldType.DOUBLE,
            CustomFieldType.PROBABILITY,
            CustomFieldType.INT -> {
                TextField(
                    text = text.value ?: "",
                    hint = state.name ?: "",
                    onValueChange = {
                        onNumberChanged(state, onEvent, text, it)
                    },
                    modifier = modifier,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    enabled = enabled
                )
            }

            CustomFieldType.TEXT -> {
                TextField(
                    text = text.value ?: "",
                    hint = "",
                    onValueChange = {
                        onTextAreaChanged(onEvent, text, it)
                    },
                    modifier = modifier,
                    enabled = enabled
                )
            }

            else -> {
                NoteField(
                    text = text.value ?: "",
                    hint = "",
                    onValueChange = {
                        onTextChanged(onEvent, text, it)
                    },
                    modifier = modifier,
                    enabled = enabled
                )
            }
        }
    }
}


/**
 * TIME shows one time field. Any other type shows a start and end pair, each with its own picker
 * flag, so the two dialogs open independently.
 */
@Composable
fun CustomFieldEditTimeScreen(
    state: CustomFieldsUIState,
    onEvent: (CustomFieldAction) -> Unit
) {
    // These flags only control dialog visibility; remember, unlike rememberSaveable, does not keep
    // them across configuration changes.
    val showTimePicker = remember {
        mutableStateOf(false)
    }
    val showEndTimePicker = remember {
        mutableStateOf(false)
    }
    onEvent(CustomFieldAction.GetTimeOrDate)
    val modifier = Modifier
        .fillMaxWidth()
        .padding(16.dp)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ComposeTheme.colors.background)
    ) {
        // The single layout and the start field both display state.dateOrTime, while the end field
        // displays state.dateOrTimeRange.
        when (state.fieldType) {
            CustomFieldType.TIME -> {
                pdTimePicker(
                    showTimePicker = showTimePicker,
                    onTimeSelected = remember(onEvent) {
                        { hour, minute ->
                            onTimePicked(onEvent, hour, minute)
                        }
                    })
                // The hint switches to the placeholder label while no time is set, and to the time
                // label once dateOrTime has text.
                ReadOnlyTextField(
                    text = state.dateOrTime ?: "",
                    hint = stringResource(
                        if (state.dateOrTime.isNullOrEmpty()) ResourceIds.placeholderLabel else ResourceIds.timeLabel
                    ),
                    onClick = remember(showTimePicker) { { showTimeDialog(showTimePicker) } },
                    modifier = modifier,
                    trailing = remember(onEvent) {
                        {
                            // The trailing action clears the main value by passing null.
                            onEvent(CustomFieldAction.ValuePassed(null))
                        }
                    },
                    enabled = !state.isReadOnly && state.canEdit
                )

            }

            else -> {
                // Start and end pickers report through separate helpers that differ only in the
                // SetTimeOrDate flag: true for the start, false for the end.
                pdTimePicker(
                    showTimePicker = showTimePicker,
                    onTimeSelected = remember(onEvent) {
                        { hour, minute ->
                            onStartTimePicked(onEvent, hour, minute)
                        }
                    })
                pdTimePicker(
                    showTimePicker = showEndTimePicker,
                    onTimeSelected = remember(onEvent) {
                        { hour, minute ->
                            onEndTimePicked(onEvent, hour, minute)
                        }
                    })
                Column {
                    ReadOnlyTextField(
                        text = state.dateOrTime ?: "",
                        hint = stringResource(
                            if (state.dateOrTime.isNullOrEmpty()) ResourceIds.placeholderLabel else ResourceIds.startTimeLabel
                        ),
                        onClick = remember { { showStartTimeDialog(showTimePicker) } },
                        modifier = modifier,
                        trailing = remember(onEvent) {
                            {
                                // Clearing the start resets the main value, while the end field
                                // below clears the secondary value instead.
                                onEvent(CustomFieldAction.ValuePassed(null))
                            }
                        },
                        enabled = !state.isReadOnly && state.canEdit
                    )
                    ReadOnlyTextField(
                        text = state.dateOrTimeRange ?: "",
                        hint = stringResource(
                            if (state.dateOrTimeRange.isNullOrEmpty()) ResourceIds.placeholderLabel else ResourceIds.endTimeLabel
                        ),
                        onClick = remember { { showEndTimeDialog(showEndTimePicker) } },
                        modifier = modifier,
                        trailing = remember(onEvent) {
                            {
                                onEvent(CustomFieldAction.SecondaryValuePassed(null))
                            }
                        },
                        enabled = !state.isReadOnly && state.canEdit
                    )
                }

            }
        }
    }

}

/**
 * Only hour and minute are overwritten on the calendar from Clock2, so the other fields keep the
 * values that calendar already had. For example, picking 14:05 sets HOUR_OF_DAY to 14 and MINUTE
 * to 5, and the result is sent as the primary value.
 */
private fun onTimePicked(
    onEvent: (CustomFieldAction) -> Unit,
    hour: Int,
    minute: Int
) {
    val cal: Calendar = Clock2.getInstance().localCalendar
    cal[Calendar.HOUR_OF_DAY] = hour
    cal[Calendar.MINUTE] = minute
    val time = cal.time
    onEvent(CustomFieldAction.SetTimeOrDate(time, true))
}

private fun showTimeDialog(showTimePicker: MutableState<Boolean>) {
    showTimePicker.value = true
}

private fun showStartTimeDialog(showTimePicker: MutableState<Boolean>) {
    showTimePicker.value = true
}

private fun showEndTimeDialog(showEndTimePicker: MutableState<Boolean>) {
    showEndTimePicker.value = true
}

/**
 * Same as onTimePicked; the true flag marks the start of the range.
 */
private fun onStartTimePicked(
    onEvent: (CustomFieldAction) -> Unit,
    hour: Int,
    minute: Int
) {
    val cal: Calendar = Clock2.getInstance().localCalendar
    cal[Calendar.HOUR_OF_DAY] = hour
    cal[Calendar.MINUTE] = minute
    val time = cal.time
    onEvent(CustomFieldAction.SetTimeOrDate(time, true))
}

/**
 * The false flag routes the picked time to the end of the range rather than the start.
 */
private fun onEndTimePicked(
    onEvent: (CustomFieldAction) -> Unit,
    hour: Int,
    minute: Int
) {
    val cal: Calendar = Clock2.getInstance().localCalendar
    cal[Calendar.HOUR_OF_DAY] = hour
    cal[Calendar.MINUTE] = minute
    val time = cal.time
    onEvent(CustomFieldAction.SetTimeOrDate(time, false))
}

/**
 * Edits an amount in a text field and a currency chosen through an activity launcher. The amount
 * goes out as the main value, and the currency code and text go out as separate actions.
 */
@Composable
fun CustomFieldEditMonetaryScreen(
    state: CustomFieldsUIState,
    onEvent: (CustomFieldAction) -> Unit,
    navigator: AppNavigator
) {
    onEvent(CustomFieldAction.CurrencyRequested)
    // Saveable local copy of the amount, seeded once from mainValue, so typing is not lost on
    // configuration change.
    val amount = rememberSaveable { mutableStateOf(state.mainValue) }
    // The launcher is kept so launchCurrencyPicker can pass it to the navigator; its results are
    // handled by onCurrencyPickerResult.
    val launcher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) {
            onCurrencyPickerResult(onEvent, it)
        }
    Column(modifier = Modifier.fillMaxWidth().background(ComposeTheme.colors.background)) {
        TextField(
            text = amount.value ?: "",
            hint = state.name ?: "",
            onValueChange = remember(onEvent, amount) {
                {
                    onMonetaryTextChanged(onEvent, amount, it)
                }
            },
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            enabled = !state.isReadOnly && state.canEdit
        )
        // The row shows state.description as the currency text, and clicking it is allowed only
        // under the same edit rule as the amount.
        EditRowView(
            ResourceIds.currencyHint,
            state.description ?: "",
            28,
            clickable = !state.isReadOnly && state.canEdit,
            onClick = remember(navigator, launcher, state) { { launchCurrencyPicker(navigator, launcher, state) } }
        )
    }
}

/**
 * The local copy is updated first, so the field shows the keystroke at once, and then the raw text
 * goes out with no number check.
 */
private fun onMonetaryTextChanged(
    onEvent: (CustomFieldAction) -> Unit,
    amount: MutableState<String?>,
    it: String
) {
    amount.value = it
    onEvent(CustomFieldAction.ValuePassed(it))
}

/**
 * Sends nothing without a CURRENCY_CODE extra. When present, the code is sent as the secondary
 * value first and the display text second, with an empty string if CURRENCY_TEXT is missing.
 */
private fun onCurrencyPickerResult(
    onEvent: (CustomFieldAction) -> Unit,
    result: ActivityResult
) {
    result.data?.getStringExtra("CURRENCY_CODE")?.let {
        onEvent(CustomFieldAction.SecondaryValuePassed(it))
        val currencyText = result.data?.getStringExtra("CURRENCY_TEXT") ?: ""
        onEvent(CustomFieldAction.CurrencyStringPassed(currencyText))
    }
}

/**
 * The currently stored currency code, which is the secondary value, is passed to the picker, or an
 * empty string when none is set.
 */
private fun launchCurrencyPicker(
    navigator: AppNavigator,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    state: CustomFieldsUIState,
) {
    navigator.pickCurrency(launcher, state.secondaryValue ?: "")
}

/**
 * Renders one MultipleOptionItem per entry of state.options, each given the full state and
 * onEvent.
 */
@Composable
fun CustomFieldEditMultipleOptionsScreen(
    state: CustomFieldsUIState,
    onEvent: (CustomFieldAction) -> Unit
) {
    LazyColumn(
        modifier = Modifier
            .background(ComposeTheme.colors.background)
    ) {
        items(state.options) { option ->
            MultipleOptionItem(option, state, onEvent)
        }
    }
}

/**
 * Organization counterpart of the person screen, using "orgResult" and the ORG_ extras in place of
 * the person ones.
 */
@Composable
fun CustomFieldEditOrgScreen(
    state: CustomFieldsUIState,
    onEvent: (CustomFieldAction) -> Unit,
    navigator: AppNavigator
) {
    // Seeded once from mainValue; in this file it is only written, being set to null when the
    // selection is cleared.
    val searchText = remember { mutableStateOf<String?>(state.mainValue) }
    onEvent(CustomFieldAction.GetPersonOrgClicked)
    rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) {
        onOrgPickerResult(onEvent, it)
    }
    navigator.navController?.getOnceResult<LinkingResultArgs>(key = "orgResult") {
        onOrgSearchResult(onEvent, it)
    }
    Column(modifier = Modifier
        .fillMaxWidth()
        .background(ComposeTheme.colors.background)) {
        // Error and enabled rules match the person screen: error only for a present, inactive
        // contact.
        AssociationContact(
            isSelected = state.customFieldContact != null,
            text = state.customFieldContact?.name,
            isError = state.customFieldContact?.isActive == false,
            isEnabled = !state.isReadOnly && state.canEdit,
            onClick = remember(navigator) { { openCreateOrg(navigator) } },
            onClear = remember(onEvent, searchText) { { clearSearchResult(onEvent, searchText) } }
        )
    }
}

/**
 * Requires data and RESULT_OK. A nonzero ORG_JALVOLOR_ID such as 9 gives "9"; otherwise ORG_SQL_ID
 * 3 gives "sql_id_3", and "sql_id_0" when both are absent.
 */
private fun onOrgPickerResult(
    onEvent: (CustomFieldAction) -> Unit,
    result: ActivityResult
) {
    result.data?.let {
        if (result.resultCode == Activity.RESULT_OK) {
            val orgId = result.data?.getLongExtra("ORG_JALVOLOR_ID", 0L) ?: 0L
            onEvent(
                CustomFieldAction.ValuePassed(
                    if (orgId != 0L) {
                        orgId.toString()
                    } else {
                        "sql_id_${it.getLongExtra("ORG_SQL_ID", 0L)}"
                    }
                )
            )
        }
    }
}

private fun onOrgSearchResult(
    onEvent: (CustomFieldAction) -> Unit,
    result: LinkingResultArgs
) {
    // Nothing is sent without orgLocalId; orgJalvolorId takes precedence over the "sql_id_" form
    // of the local id.
    result.orgLocalId?.let { localId ->
        onEvent(
            CustomFieldAction.ValuePassed(
                result.orgJalvolorId?.toString() ?: "sql_id_$localId"
            )
        )
    }
}

private fun openCreateOrg(navigator: AppNavigator) {
    navigator.navigateToOrganizationLinking("custom field")
}

/**
 * The clear action is sent before the remembered text is reset to null.
 */
private fun clearSearchResult(
    onEvent: (CustomFieldAction) -> Unit,
    searchText: MutableState<String?>
) {
    onEvent(CustomFieldAction.PersonOrgCleared)
    searchText.value = null
}


/**
 * Forwards every place state emission as a single string value and shows the place editor bound to
 * the same flow and its own event handler.
 */
@Composable
fun CustomFieldEditAddressScreen(
    onEvent: (CustomFieldAction) -> Unit,
    state: CustomFieldsUIState,
    statePlaces: StateFlow<PlacesUiState>,
    onEventPlaces: (PlaceUiEvent) -> Unit
) {
    // Keyed on the flow instance, so collection restarts only when a different StateFlow is
    // passed. collect suspends until the effect leaves composition.
    LaunchedEffect(statePlaces) {
        // Each emission becomes address followed by coordinates: "A" at 1.5, 2.5 gives "A(1.5,
        // 2.5)". With null coordinates the template prints "A(null, null)".
        statePlaces.collect { value ->
            onEvent(
                CustomFieldAction.ValuePassed(
                    "${value.singleLineAddress}(${value.coordinates?.latitude}, ${value.coordinates?.longitude})"
                )
            )
        }
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ComposeTheme.colors.background)
            .padding(16.dp)
    ) {
        // isHighlighted reuses the edit rule, so the editor is highlighted only when editing is
        // allowed.
        GooglePlacesAddressDetailEdit(
            uiState = statePlaces,
            onEvent = onEventPlaces,
            isHighlighted = !state.isReadOnly && state.canEdit
        )
    }
}

/**
 * DATE shows one date field with its own dialog. Any other type shows a start and end pair,
 * mirroring the time screen, and each confirmed date goes through utcFromMillisTruncated before it
 * is sent.
 */
@Composable
fun CustomFieldEditDateScreen(
    state: CustomFieldsUIState,
    onEvent: (CustomFieldAction) -> Unit
) {
    val showDatePicker = remember {
        mutableStateOf(false)
    }
    val showEndDatePicker = remember {
        mutableStateOf(false)
    }
    onEvent(CustomFieldAction.GetTimeOrDate)
    val modifier = Modifier
        .fillMaxWidth()
        .padding(16.dp)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ComposeTheme.colors.background)
    ) {
        when (state.fieldType) {
            CustomFieldType.DATE -> {
                PdDatePickerDialog(
                    showDatePicker,
                    onConfirmClick = remember(onEvent) {
                        { onDatePicked(onEvent, it) }
                    })
                // The trailing action on the single date clears the main value through clearDate.
                ReadOnlyTextField(
                    text = state.dateOrTime ?: "",
                    hint = stringResource(
                        if (state.dateOrTime.isNullOrEmpty()) ResourceIds.placeholderLabel else ResourceIds.dateLabel
                    ),
                    onClick = remember { { showDateDialog(showDatePicker) } },
                    modifier = modifier,
                    trailing = remember(onEvent) { { clearDate(onEvent) } },
                    enabled = !state.isReadOnly && state.canEdit
                )

            }
            else -> {
                // Start and end dialogs have separate visibility flags and separate confirm
                // handlers, so confirming one never writes the other end of the range.
                PdDatePickerDialog(
                    showDatePicker,
                    onConfirmClick = remember(onEvent) {
                        { onStartDatePicked(onEvent, it) }
                    })
                PdDatePickerDialog(
                    showEndDatePicker,
                    onConfirmClick = remember(onEvent) {
                        { onEndDatePicked(onEvent, it) }
                    })
                Column {
                    ReadOnlyTextField(
                        text = state.dateOrTime ?: "",
                        hint = stringResource(
                            if (state.dateOrTime.isNullOrEmpty()) ResourceIds.placeholderLabel else ResourceIds.startDateLabel
                        ),
                        onClick = remember { { showStartDateDialog(showDatePicker) } },
                        modifier = modifier,
                        trailing = remember(onEvent) { { clearStartDate(onEvent) } },
                        enabled = !state.isReadOnly && state.canEdit
                    )
                    // The end field reads dateOrTimeRange and clears the secondary value, unlike
                    // the start field above.
                    ReadOnlyTextField(
                        text = state.dateOrTimeRange ?: "",
                        hint = stringResource(
                            if (state.dateOrTimeRange.isNullOrEmpty()) ResourceIds.placeholderLabel else ResourceIds.endDateLabel
                        ),
                        onClick = remember { { showEndDateDialog(showEndDatePicker) } },
                        modifier = modifier,
                        trailing = remember(onEvent) { { clearEndDate(onEvent) } },
                        enabled = !state.isReadOnly && state.canEdit
                    )
                }

            }
        }
    }

}

/**
 * Shows the formula result as read-only text with a refresh action and the formula description
 * beneath. A pending formulaResult is turned into a snackbar and then cleared.
 */
@Composable
fun CustomFieldFormulaScreen(
    state: CustomFieldsUIState,
    onEvent: (CustomFieldAction) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ComposeTheme.colors.background)
            .padding(16.dp)
    ) {
        // A null mainValue shows a single space rather than an empty string.
        ReadOnlyTextField(
            text = state.mainValue ?: " ",
            hint = state.name ?: "",
            // The formula result is not editable, so clicking the field does nothing.
            onClick = remember { {} },
            modifier = Modifier.fillMaxWidth(),
            trailing = remember(onEvent) { { onFormulaEditRequested(onEvent) } },
            enabled = !state.isReadOnly && state.canEdit,
            trailingIcon = Icons.refresh
        )
        // The formula label and state.description are joined by a space and cut to one line with
        // an ellipsis.
        Text(
            text = "${stringResource(ResourceIds.formulaLabel)} ${state.description}",
            modifier = Modifier.padding(16.dp),
            color = ComposeTheme.colors.textSecondary,
            fontWeight = FontWeight.Normal,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = ComposeTheme.typography.label
        )
    }
    // formulaResult acts as a one-shot signal: the snackbar is shown, and ClearFormulaResult is
    // then sent so the owner can reset the status.
    val resultStatus = state.formulaResult
    resultStatus?.let {
        // SUCCESS, OFFLINE and MISSING_FIELDS have their own messages, and every other status
        // falls through to the generic error message.
        val resourceId = when (it) {
            ResultStatus.SUCCESS -> ResourceIds.formulaSuccess
            ResultStatus.OFFLINE -> ResourceIds.formulaOffline
            ResultStatus.MISSING_FIELDS -> ResourceIds.formulaMissingFields
            else -> ResourceIds.formulaError
        }
        SnackBarManager.showSnackBar(resourceId, SnackBarManager.BOTTOM_MARGIN_FROM_BOTTOM_DP)
        onEvent(CustomFieldAction.ClearFormulaResult)
    }
}

/**
 * The refresh icon asks for a recalculation; the new value is read from later state.
 */
private fun onFormulaEditRequested(onEvent: (CustomFieldAction) -> Unit) {
    onEvent(CustomFieldAction.RefreshFormula)
}

/**
 * Used for the NoteField fallback. The local value is set before sending, so the field and the
 * sent value stay equal.
 */
private fun onTextChanged(
    onEvent: (CustomFieldAction) -> Unit,
    text: MutableState<String?>,
    it: String
) {
    text.value = it
    onEvent(CustomFieldAction.ValuePassed(it))
}

/**
 * Phone input is stored and sent as typed, with no format check.
 */
private fun onPhoneChanged(
    onEvent: (CustomFieldAction) -> Unit,
    text: MutableState<String?>,
    it: String
) {
    text.value = it
    onEvent(CustomFieldAction.ValuePassed(it))
}

/**
 * Rejected input returns before the local value is updated, so the field keeps showing the last
 * accepted text and nothing is sent.
 */
private fun onNumberChanged(
    state: CustomFieldsUIState,
    onEvent: (CustomFieldAction) -> Unit,
    text: MutableState<String?>,
    it: String
) {
    if (isInvalidNumber(state, it)) return
    text.value = it
    onEvent(CustomFieldAction.ValuePassed(it))
}

/**
 * Same store-then-send order as onTextChanged, used for the TEXT type.
 */
private fun onTextAreaChanged(
    onEvent: (CustomFieldAction) -> Unit,
    text: MutableState<String?>,
    it: String
) {
    text.value = it
    onEvent(CustomFieldAction.ValuePassed(it))
}

/**
 * An empty string is always accepted, so a number field can be cleared. PROBABILITY needs an
 * integer in 0..100: "50" passes, while "101", "-5" and "1.5" fail. INT rejects any non-integer
 * such as "1.5" but allows negatives such as "-5".
 */
private fun isInvalidNumber(state: CustomFieldsUIState, it: String): Boolean =
    (state.fieldType == CustomFieldType.PROBABILITY && it.isNotEmpty() && (it.toIntOrNull() == null || (it.toIntOrNull() ?: 0) !in 0..100))
            || (state.fieldType == CustomFieldType.INT && it.isNotEmpty() && it.toIntOrNull() == null)

private fun showDateDialog(showDatePicker: MutableState<Boolean>) {
    showDatePicker.value = true
}

/**
 * Clears the single date by sending a null main value.
 */
private fun clearDate(onEvent: (CustomFieldAction) -> Unit) {
    onEvent(CustomFieldAction.ValuePassed(null))
}

/**
 * The picker millis go through utcFromMillisTruncated, and the result is sent as the primary
 * value.
 */
private fun onDatePicked(onEvent: (CustomFieldAction) -> Unit, l: Long) {
    val time = utcFromMillisTruncated(l).time
    onEvent(CustomFieldAction.SetTimeOrDate(time, true))
}

private fun showStartDateDialog(showDatePicker: MutableState<Boolean>) {
    showDatePicker.value = true
}

/**
 * Clearing the start date resets the main value only.
 */
private fun clearStartDate(onEvent: (CustomFieldAction) -> Unit) {
    onEvent(CustomFieldAction.ValuePassed(null))
}

private fun showEndDateDialog(showEndDatePicker: MutableState<Boolean>) {
    showEndDatePicker.value = true
}

/**
 * Clearing the end date resets the secondary value only.
 */
private fun clearEndDate(onEvent: (CustomFieldAction) -> Unit) {
    onEvent(CustomFieldAction.SecondaryValuePassed(null))
}

/**
 * Same conversion as onDatePicked, marked with true as the start of the range.
 */
private fun onStartDatePicked(
    onEvent: (CustomFieldAction) -> Unit,
    l: Long
) {
    val time = utcFromMillisTruncated(l).time
    onEvent(CustomFieldAction.SetTimeOrDate(time, true))
}

/**
 * The false flag sends the converted date as the end of the range.
 */
private fun onEndDatePicked(
    onEvent: (CustomFieldAction) -> Unit,
    l: Long
) {
    val time = utcFromMillisTruncated(l).time
    onEvent(CustomFieldAction.SetTimeOrDate(time, false))
}
