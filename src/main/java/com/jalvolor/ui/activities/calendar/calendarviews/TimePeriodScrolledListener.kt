/*
 * Callback that gets the period the calendar has scrolled to.
 */
package com.jalvolor.ui.activities.calendar.calendarviews

import java.util.Calendar

interface TimePeriodScrolledListener {
    fun onTimePeriodScrolled(newPeriod: Calendar)
}
