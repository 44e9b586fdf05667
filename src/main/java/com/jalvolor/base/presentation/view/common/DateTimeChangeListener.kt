/*
 * Reports a changed date, a changed time or both; each argument defaults to null.
 */
package com.jalvolor.base.presentation.view.common

import datetime.CalendarDate
import datetime.TimeOfDay

interface DateTimeChangeListener {

  fun onDateTimeChanged(pdDate: CalendarDate? = null, pdTime: TimeOfDay? = null)
}
