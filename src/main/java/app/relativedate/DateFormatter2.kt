/*
 * Declares a locale-bound formatter for relative, full-date and short-time strings, plus a
 * relative-label switch.
 */
package app.relativedate

import java.util.Date
import java.util.Locale

interface DateFormatter2 {

    val locale: Locale

    fun formatRelativeDate(date: Date): String

    fun formatFullDate(date: Date): String

    fun formatShortTime(date: Date): String

    fun usesRelativeLabels(): Boolean
}
