/*
 * Declares one callback through which a selected date is reported.
 */
package app.dialer

import java.util.Date

interface DateChangeListener {
    /**
     * Implementations must also handle a null isStartField, not just true or false.
     */
    fun onDateSelected(date: Date, isStartField: Boolean?)
}
