/*
 * Callback contract that passes a selected date, as a Calendar, to its implementer.
 */
package app.calendar

import java.util.Calendar

interface DateListener {
  fun onDateSelected(calendar: Calendar)
}
