package app.datetime

import app.activity5.Activity2

/**
 * Resolves a [JalvolorDateTime] or [JalvolorDate] to a given type [BACKPACK_TO_RETURN] as per [dateTimeInfo].
 *
 * @param pdActivity The activity whose start date/time is being resolved.
 * @param dateTimeInfo Visitor used to transform the date or date/time into a result.
 * @return The result returned by [dateTimeInfo], or null if both date and date/time are null.
 */
fun <BACKPACK_TO_RETURN> resolveDateTime(
    pdActivity: Activity2,
    dateTimeInfo: DateTimeInfoVisitor<BACKPACK_TO_RETURN>
): BACKPACK_TO_RETURN? {
    // The start date/time wins over the start date, so visitDate runs only when the activity has
    // no start date/time.
    val dateTime = pdActivity.startDateTime
    if (dateTime != null) {
        return dateTimeInfo.visitDateTime(dateTime, pdActivity)
    }

    val date = pdActivity.startDate
    if (date != null) {
        return dateTimeInfo.visitDate(date, pdActivity)
    }
    // Reached only when both are null. The visitor is then never called.
    return null
}
