/*
 * Holds a single Calendar in a read-only property.
 */
package com.jalvolor.ui.activities.calendar.agenda

import java.util.Calendar

class CalendarHolder(
    val calendar: Calendar
)
