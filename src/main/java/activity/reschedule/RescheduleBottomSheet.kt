/*
 * Builds a modal bottom sheet of quick reschedule choices for an activity and reports the chosen
 * instant in epoch milliseconds through onReschedule. RescheduleBottomSheet shows the sheet only
 * while isVisible is true and an activity is set, then hands off to RescheduleLayout, which picks
 * the timed or all-day list of choices from the activity's isAllDay flag. Each fixed choice is a
 * RescheduleRow whose click sends a time taken from a remembered DateCalendars. The "custom" row
 * instead sets the shared isDialogOpen state, which opens the date-and-time picker placed at the
 * top of the layout. Dismissing the sheet sets isVisible back to false.
 */
package activity.reschedule

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.activity5.Activity2
import app.relativedate.DueDates
import app.resources3.ResourceIds
import core.datetime.Clock2
import core.datetime.JalvolorDateTime
import core.datetime.localHour
import com.jalvolor.uikit.compose.components.dialog.JalvolorModalBottomSheet
import com.jalvolor.uikit.compose.components.dialog.pdDateAndTimePicker
import com.jalvolor.uikit.util.CalendarInviteWarning
import com.jalvolor.uikit.util.getAppLocaleForNumbersDatesFormatting
import com.jalvolor.uikit.util.getLocaleBasedTimeStringInCurrentTimeZone
import theme2.ComposeTheme
import java.text.SimpleDateFormat
import java.util.Calendar

@Composable
fun RescheduleLayout(
    pdActivity: MutableState<Activity2?>,
    showCalendarInviteWarning: Boolean,
    isCalendarInvite: Boolean,
    onReschedule: (Long) -> Unit,
) {
    // Draws nothing when the activity is null, so the code below can use it as non-null.
    val activity = pdActivity.value ?: return

    // Remembered so it survives recomposition; it is the one flag linking the custom rows, which
    // set it to true, to the picker, which reads it.
    val isDialogOpen = remember { mutableStateOf(false) }

    val isAllDayActivity = activity.isAllDay
    val title = stringResource(ResourceIds.rescheduleTitle)

    Column {
        //Dialog
        pdDateAndTimePicker(isDialogOpen) { timeInMillis ->
            onReschedule(timeInMillis)
        }

        Text(
            text = title,
            modifier = Modifier.padding(
                horizontal = 16.dp,
                vertical = 14.dp
            ),
            color = ComposeTheme.colors.textSecondary,
            style = ComposeTheme.typography.body
        )

        // The warning block is added only when the caller asks for it; isCalendarInvite is passed
        // on as its display flag.
        if (showCalendarInviteWarning) {
            CalendarInviteWarning(display = isCalendarInvite)
        }

        if (isAllDayActivity) {
            RescheduleAllDay(activity, isDialogOpen, onReschedule)
        } else {
            RescheduleTime(activity, isDialogOpen, onReschedule)
        }
    }
}

@Composable
private fun RescheduleRow(title: String, subtitle: String?, onClick: ((clickedText: String) -> Unit)? = null) {
    Row(
        modifier = Modifier
            .clickable { onClick?.invoke(title) }
            .padding(
                horizontal = 16.dp,
                vertical = 14.dp
            )
    ) {
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = ComposeTheme.colors.text,
            style = ComposeTheme.typography.body
        )
        subtitle?.let {
            Text(
                text = it,
                color = ComposeTheme.colors.textSecondary,
                style = ComposeTheme.typography.body
            )
        }
    }
}

@Composable
fun RescheduleTime(
    pdActivity: Activity2,
    isDialogOpen: MutableState<Boolean>,
    onReschedule: (Long) -> Unit,
) {
    val locale = getAppLocaleForNumbersDatesFormatting()

    // With "EEE, " the short weekday plus a comma and space is joined to the time string, giving a
    // subtitle such as "Mon, " followed by the localized time.
    val weekDayFormat = SimpleDateFormat("EEE, ", locale)

    // remember has no key, so these calendars are built once with the first locale and reused on
    // every recomposition.
    val cals = remember {
        DateCalendars(locale)
    }

    if (isEveningAvailable(pdActivity)) {
        val title = stringResource(ResourceIds.thisEvening)
        val time = getLocaleBasedTimeStringInCurrentTimeZone(timestamp = cals.evening.timeInMillis)
        val date = weekDayFormat.format(cals.evening.time)
        RescheduleRow(title, date + time) {
            onReschedule(cals.evening.timeInMillis)
        }
    }

    // Tomorrow is hidden when the activity is already due tomorrow; next week and custom are
    // always shown.
    if (!DueDates.isTomorrow(pdActivity)) {
        val title = stringResource(ResourceIds.tomorrow)
        val time = getLocaleBasedTimeStringInCurrentTimeZone(timestamp = cals.tomorrow.timeInMillis)
        val date = weekDayFormat.format(cals.tomorrow.time)
        RescheduleRow(title, date + time) {
            onReschedule(cals.tomorrow.timeInMillis)
        }
    }

    val nextWeekTitle = stringResource(ResourceIds.nextWeek)
    val time = getLocaleBasedTimeStringInCurrentTimeZone(timestamp = cals.nextWeek.timeInMillis)
    val dateOfNextWeek = weekDayFormat.format(cals.nextWeek.time)
    RescheduleRow(nextWeekTitle, dateOfNextWeek + time) {
        onReschedule(cals.nextWeek.timeInMillis)
    }

    val custom = stringResource(ResourceIds.custom)
    RescheduleRow(custom, null) { isDialogOpen.value = true }
}

// The evening option is offered when it is still before 17:00 and the activity is not due today,
// or when the activity is due today before 17:00.
private fun isEveningAvailable(pdActivity: Activity2): Boolean {
    // An activity with no start time never gets the evening row. && binds tighter than ||, so at
    // 15:00 an activity due tomorrow qualifies through the first clause, and at 18:00 an activity
    // due today at 16:00 qualifies through the second.
    val dueTime = pdActivity.activityStartInSeconds
    if (dueTime != null) {
        val dueDateTime = JalvolorDateTime.fromSeconds(dueTime)
        val isBeforeEvening = JalvolorDateTime.now().localHour < 17
        val isToday = DueDates.isToday(pdActivity)
        if (isBeforeEvening && !isToday || isToday && dueDateTime.localHour < 17) {
            return true
        }
    }
    return false
}

@Composable
fun RescheduleAllDay(
    pdActivity: Activity2,
    isDialogOpen: MutableState<Boolean>,
    onReschedule: (Long) -> Unit,
) {
    val locale = getAppLocaleForNumbersDatesFormatting()

    // The full weekday name alone is shown, since all-day choices carry no time of day.
    val weekDayFormat = SimpleDateFormat("EEEE", locale)

    val cals = remember {
        DateCalendars(locale)
    }

    // One calendar from Clock2 is reused by every row's click, and each click overwrites all of
    // its date and time fields before reading timeInMillis.
    val clock = Clock2.getInstance()
    val cal = clock.utcCalendar

    // The day shown and reported for "today" is taken from cals.evening.
    if (!DueDates.isToday(pdActivity)) {
        val today = stringResource(id = ResourceIds.today)
        val startDate = cals.evening
        val formatedStartDate = weekDayFormat.format(startDate.time)
        RescheduleRow(today, formatedStartDate) {
            // Copies year, month and day from the local calendar and zeroes the hour, minute and
            // second, so the result is midnight of that date in cal's time zone.
            cal.set(cals.evening.get(Calendar.YEAR), cals.evening.get(Calendar.MONTH), cals.evening.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
            // Calendar.set with six fields leaves MILLISECOND untouched, so it is cleared here;
            // otherwise a leftover millisecond count would end up in the reported time.
            cal.set(Calendar.MILLISECOND, 0)
            onReschedule(cal.timeInMillis) // 00:00
        }
    }
    if (!DueDates.isTomorrow(pdActivity)) {
        val tomorrowTitle = stringResource(ResourceIds.tomorrow)
        val tomorrowDate = cals.tomorrow
        val formatedTomorrowDate = weekDayFormat.format(tomorrowDate.time)
        RescheduleRow(tomorrowTitle, formatedTomorrowDate) {
            cal.set(cals.tomorrow.get(Calendar.YEAR), cals.tomorrow.get(Calendar.MONTH), cals.tomorrow.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
            cal.set(Calendar.MILLISECOND, 0)
            onReschedule(cal.timeInMillis) // 00:00
        }
    }

    val nextWeekTitle = stringResource(ResourceIds.nextWeek)
    val nextWeek = cals.nextWeek
    val formatedNextWeekDate = weekDayFormat.format(nextWeek.time)
    RescheduleRow(nextWeekTitle, formatedNextWeekDate) {
        cal.set(cals.nextWeek.get(Calendar.YEAR), cals.nextWeek.get(Calendar.MONTH), cals.nextWeek.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
        cal.set(Calendar.MILLISECOND, 0)
        onReschedule(cal.timeInMillis) // 00:00
    }

    val custom = stringResource(ResourceIds.custom)
    RescheduleRow(custom, null) { isDialogOpen.value = true }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RescheduleBottomSheet(
    isVisible: MutableState<Boolean>,
    pdActivity: MutableState<Activity2?>,
    onReschedule: (Long) -> Unit,
    showCalendarInviteWarning: Boolean,
    isCalendarInvite: Boolean,
    sheetState: SheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = false)
) {
    // Both conditions must hold, so a visible flag with no activity shows no sheet at all.
    if (isVisible.value && pdActivity.value != null) {
        JalvolorModalBottomSheet(
            onDismissRequest = { isVisible.value = false },
            sheetState = sheetState
        ) {
            RescheduleLayout(
                pdActivity = pdActivity,
                showCalendarInviteWarning = showCalendarInviteWarning,
                isCalendarInvite = isCalendarInvite,
                onReschedule = onReschedule
            )
        }
    }
}
