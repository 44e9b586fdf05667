/*
 * Adapts the app's locale date helper to the shared date formatter interface by passing each call
 * straight to one helper method.
 */
package app.i18n

import app.activity5.Activity2
import com.jalvolor.util.DateFormatter as LocaleDateFormatter
import core.datetime.JalvolorDate
import java.util.Date

class DateFormatter(private val localeHelper: LocaleDateFormatter) : com.jalvolor.utils.DateFormatter {
    override fun formatDate(date: Date): String {
        return localeHelper.formatRelativeDate(date)
    }

    override fun formatDateTime(date: JalvolorDate): String {
        return localeHelper.formatTimestamp(date)
    }

    override fun formatTime(date: Date): String {
        return localeHelper.formatDateTimeShort(date)
    }

    override fun formatActivityDate(activity: Activity2): String {
        // A null from the helper becomes an empty string, so callers always get a non-null value.
        return localeHelper.formatActivityDateTime(activity).orEmpty()
    }
}
