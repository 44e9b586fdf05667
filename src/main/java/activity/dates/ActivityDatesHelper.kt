/*
 * Checks on an ActivityDatesUIModel that read the timeInSeconds of its dates and times. A null
 * model always yields false.
 */
package activity.dates

import core.datetime.isBefore

object ActivityDatesHelper {

    /**
     * A null model or a null date on either side gives false, not an exception. Only the date
     * values are compared, so the times never affect the result.
     */
    fun isSameDay(dates: ActivityDatesUIModel?): Boolean {
        val startDate = dates?.startDate?.timeInSeconds ?: return false
        val endDate = dates.endDate?.timeInSeconds ?: return false
        return startDate == endDate
    }

    /**
     * Returns true when the start falls after the end. An all-day range always gives false.
     * Missing values count as 0, so a null model gives 0 > 0, which is false.
     */
    fun isEndAfterStart(dates: ActivityDatesUIModel?): Boolean {
        if (dates?.isAllDay == true) {
            return false
        }

        val startDate = dates?.startDate?.timeInSeconds ?: 0L
        val endDate = dates?.endDate?.timeInSeconds ?: 0L
        // When both dates are equal, only the times decide. For example, start 14:00 and end 09:00
        // on the same day gives true.
        if (startDate == endDate) {
            val startTime = dates?.startTime?.timeInSeconds ?: 0L
            val endTime = dates?.endTime?.timeInSeconds ?: 0L
            return startTime > endTime
        }

        return (dates?.startDate?.timeInSeconds ?: 0L) >
                (dates?.endDate?.timeInSeconds ?: 0L)
    }
}
