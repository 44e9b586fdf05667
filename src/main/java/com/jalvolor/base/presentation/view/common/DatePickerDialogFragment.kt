/*
 * Shows the platform date picker, seeded from the "year", "month" and "dayOfMonth" arguments, and
 * reports the chosen date to the hosting activity or parent fragment. onAttach finds the
 * listeners, the dialog callback runs onDateSet, and onDetach drops the listeners again. The
 * picked fields are written into one Calendar held in the companion object, so every instance
 * shares it, and its time-of-day fields keep whatever they held before.
 */
package com.jalvolor.base.presentation.view.common

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import core.datetime.Clock2
import datetime.DateValue
import app.dialer.DateChangeListener
import java.util.Calendar

class DatePickerDialogFragment : DialogFragment() {
    companion object {
        /**
         * Shared by all instances. onDateSet changes only year, month and day on it.
         */
        private val localCalendar: Calendar = Clock2.getInstance().localCalendar
        private var dateFlag = false
    }

    /**
     * Lazy, so the argument is first read in onCreateDialog. Month is zero-based as in Calendar,
     * so 0 is January and 11 is December. Missing arguments give 0 for all three values.
     */
    private val month: Int by lazy {
        this.readMonthArg()
    }
    private val year: Int by lazy {
        this.readYearArg()
    }
    private val day: Int by lazy {
        this.readDayArg()
    }

    private var dateListener: DateChangeListener? = null
    private var pickerListener: DateTimeChangeListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return DatePickerDialog(requireContext(), { _, year, month, dayOfMonth ->
            onDateSet(year, month, dayOfMonth)
        }, year, month, day)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The activity is tried first and the parent fragment only as a fallback. A host that
        // implements both interfaces gets both callbacks.
        dateListener = context as? DateChangeListener
        pickerListener = context as? DateTimeChangeListener
        if (dateListener == null) dateListener = parentFragment as? DateChangeListener
        if (pickerListener == null) pickerListener = parentFragment as? DateTimeChangeListener
    }

    override fun onDetach() {
        super.onDetach()
        // After detach, a date picked in this dialog reaches no earlier host.
        dateListener = null
        pickerListener = null
    }

    private fun onDateSet(year: Int, month: Int, dayOfMonth: Int) {
        localCalendar.set(Calendar.YEAR, year)
        localCalendar.set(Calendar.MONTH, month)
        localCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        dateListener?.onDateSelected(localCalendar.time, dateFlag)
        pickerListener?.onDateTimeChanged(DateValue(year, month, dayOfMonth))
    }

    private fun readMonthArg() = arguments?.getInt("month") ?: 0

    private fun readYearArg() = arguments?.getInt("year") ?: 0

    private fun readDayArg() = arguments?.getInt("dayOfMonth") ?: 0
}
