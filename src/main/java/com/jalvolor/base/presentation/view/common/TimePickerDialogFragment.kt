/*
 * Shows the platform time picker, seeded from the "hour", "minute" and "is24Hour" arguments, with
 * an optional neutral button that clears the time. In onAttach, listeners for the picked time and
 * for clearing are looked up on the activity first and on the parent fragment second. A picked
 * time is written into a Calendar shared through the companion object, whose date fields stay as
 * they were. The time is then sent to both listener kinds.
 */
package com.jalvolor.base.presentation.view.common

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import core.datetime.Clock2
import datetime.TimeValue
import app.dialer.DateChangeListener
import app.resources3.ResourceIds
import java.util.Calendar
import java.util.Locale

class TimePickerDialogFragment : DialogFragment() {
    companion object {
        private val localCalendar: Calendar = Clock2.getInstance().localCalendar
        private var timeFlag = false
    }

    private val hour: Int by lazy { this.readHourArg() }
    private val minute: Int by lazy { this.readMinuteArg() }
    /**
     * Changes only how the picker displays hours. The callback still gets hourOfDay in the 0 to 23
     * range.
     */
    private val is24Hour: Boolean by lazy { this.readIs24HourArg() }
    /**
     * With no arguments or no key this is false, so the clear button appears only when requested.
     */
    private val addClearTimeButton: Boolean by lazy { this.readAddClearTimeButtonArg() }

    interface ClearTimeListener {
        fun onClearTime()
    }

    private var dateListener: DateChangeListener? = null
    private var pickerListener: DateTimeChangeListener? = null
    private var clearListener: ClearTimeListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val timePickerDialog = TimePickerDialog(requireContext(), { _, hourOfDay, minute ->
            onTimeSet(hourOfDay, minute)
        }, hour, minute, is24Hour)
        if (addClearTimeButton) {
            // The label is upper-cased with the default locale. Clicking it notifies only
            // clearListener, and no time is reported.
            timePickerDialog.setButton(
                DialogInterface.BUTTON_NEUTRAL,
                getString(ResourceIds.clearTimeLabel).uppercase(Locale.getDefault())
            ) { _, _ ->
                clearListener?.onClearTime()
            }
        }
        return timePickerDialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        dateListener = context as? DateChangeListener
        pickerListener = context as? DateTimeChangeListener
        clearListener = context as? ClearTimeListener
        if (dateListener == null) dateListener = parentFragment as? DateChangeListener
        if (pickerListener == null) pickerListener = parentFragment as? DateTimeChangeListener
        if (clearListener == null) clearListener = parentFragment as? ClearTimeListener
    }

    private fun onTimeSet(hourOfDay: Int, minute: Int) {
        // HOUR_OF_DAY takes the 24-hour value, so 2:30 PM arrives as 14 and 30 whatever the
        // display mode.
        localCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
        localCalendar.set(Calendar.MINUTE, minute)
        dateListener?.onDateSelected(localCalendar.time, timeFlag)
        // Only the time is passed, by name, while the date picker passes a DateValue.
        pickerListener?.onDateTimeChanged(time = TimeValue(hourOfDay, minute))
    }

    private fun readHourArg() = arguments?.getInt("hour") ?: 0

    private fun readMinuteArg() = arguments?.getInt("minute") ?: 0

    private fun readIs24HourArg() = arguments?.getBoolean("is24Hour") ?: false

    private fun readAddClearTimeButtonArg() = arguments?.getBoolean("addClearTimeButton") ?: false
}
