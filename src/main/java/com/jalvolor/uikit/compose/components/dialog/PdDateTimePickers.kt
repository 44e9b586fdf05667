package com.jalvolor.uikit.compose.components.dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import theme2.ComposeTheme
import java.util.Calendar
import java.util.TimeZone

/**
 * While [showDatePicker] is true, a date picker dialog. OK hands the chosen day (UTC midnight, in
 * milliseconds) to [onConfirmClick]; OK with no day chosen, cancel, a tap outside and back only
 * close it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PdDatePickerDialog(
    showDatePicker: MutableState<Boolean>,
    onConfirmClick: (Long) -> Unit,
) {
    if (!showDatePicker.value) return
    val state = rememberDatePickerState()
    DatePickerDialog(
        onDismissRequest = { showDatePicker.value = false },
        confirmButton = {
            TextButton(onClick = {
                showDatePicker.value = false
                state.selectedDateMillis?.let(onConfirmClick)
            }) { Text(stringResource(android.R.string.ok), color = ComposeTheme.colors.primary) }
        },
        dismissButton = {
            TextButton(onClick = { showDatePicker.value = false }) {
                Text(stringResource(android.R.string.cancel), color = ComposeTheme.colors.textSecondary)
            }
        },
    ) {
        DatePicker(state = state)
    }
}

/**
 * While [showTimePicker] is true, a time picker dialog. OK hands the chosen hour (0-23) and minute to
 * [onTimeSelected]; cancel, a tap outside and back only close it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun pdTimePicker(
    showTimePicker: MutableState<Boolean>,
    onTimeSelected: (Int, Int) -> Unit,
) {
    if (!showTimePicker.value) return
    val state = rememberTimePickerState()
    AlertDialog(
        onDismissRequest = { showTimePicker.value = false },
        text = { TimePicker(state = state) },
        confirmButton = {
            TextButton(onClick = {
                showTimePicker.value = false
                onTimeSelected(state.hour, state.minute)
            }) { Text(stringResource(android.R.string.ok), color = ComposeTheme.colors.primary) }
        },
        dismissButton = {
            TextButton(onClick = { showTimePicker.value = false }) {
                Text(stringResource(android.R.string.cancel), color = ComposeTheme.colors.textSecondary)
            }
        },
        containerColor = ComposeTheme.colors.surface,
    )
}

/**
 * While [isOpen] is true, the date picker and then the time picker: the chosen day at the chosen
 * local hour and minute goes to [onDateTimeSelected] in milliseconds. Cancelling either step
 * picks nothing.
 */
@Composable
fun pdDateAndTimePicker(
    isOpen: MutableState<Boolean>,
    onDateTimeSelected: (Long) -> Unit,
) {
    val pickedDay = remember { mutableStateOf<Long?>(null) }
    val showTimePicker = remember { mutableStateOf(false) }
    PdDatePickerDialog(isOpen) { utcDayMillis ->
        pickedDay.value = utcDayMillis
        showTimePicker.value = true
    }
    pdTimePicker(showTimePicker) { hour, minute ->
        val day = pickedDay.value ?: return@pdTimePicker
        // The date picker gives UTC midnight; the time is the user's local time on that day.
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = day }
        val local = Calendar.getInstance().apply {
            clear()
            set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH), hour, minute)
        }
        onDateTimeSelected(local.timeInMillis)
    }
}
