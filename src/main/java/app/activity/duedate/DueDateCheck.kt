/*
 * Decides whether a deal is past due by parsing its rotten date-time as UTC and comparing it with
 * the app clock's current time.
 */
package app.activity.duedate

import app.relativedate.DateFormatter
import com.jalvolor.models.Deal
import core.datetime.Clock2
import java.text.ParseException
import java.util.Date
import analytics3.CrashReporter

fun Deal.isPastDue(): Boolean {
    return try {
        // A null or empty value means no deadline, so the deal is never past due.
        val rottenDateTime = rottenDateTime ?: return false
        if (rottenDateTime.isEmpty()) return false

        val expectedDateTime = DateFormatter.utcDateTimeFormat.parse(
            rottenDateTime
        )
        if (expectedDateTime != null && expectedDateTime.before(Date(Clock2.getInstance().currentTimeMillis()))) {
            return true
        }
        false
    } catch (ex: ParseException) {
        CrashReporter.logError(ex)
        false
    }
}
