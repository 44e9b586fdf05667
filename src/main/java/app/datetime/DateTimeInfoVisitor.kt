package app.datetime

import app.activity5.Activity2
import core.datetime.JalvolorDate
import core.datetime.JalvolorDateTime

/**
 * Visitor interface for handling different types of date/time data.
 *
 * Use this interface with [resolveDateTime] to process either a [JalvolorDate]
 * or a [JalvolorDateTime] in a type-safe manner.
 *
 * @param BACKPACK_TO_RETURN The type of result returned by visitor methods.
 */
interface DateTimeInfoVisitor<BACKPACK_TO_RETURN> {

    /**
     * Visits a [JalvolorDate] and returns a transformed result.
     *
     * @param date The [JalvolorDate] to process.
     * @param inActivity The [Activity2] associated with this [JalvolorDate].
     * @return A value representing this date.
     */
    fun visitDate(date: JalvolorDate, inActivity: Activity2): BACKPACK_TO_RETURN

    /**
     * Visits a [JalvolorDateTime] and returns a transformed result.
     *
     * @param dateTime The [JalvolorDateTime] to process.
     * @param inActivity The [Activity2] associated with this [JalvolorDateTime].
     * @return A value representing this date and time.
     */
    fun visitDateTime(dateTime: JalvolorDateTime, inActivity: Activity2): BACKPACK_TO_RETURN
}
