/*
 * Room converter storing a Date as epoch milliseconds and back; a null value stays null both ways.
 */
package com.jalvolor.room

import androidx.room.TypeConverter
import java.util.Date

internal class DateConverter {
    @TypeConverter
    fun dateToMillis(date: Date?): Long? {
        return date?.time
    }

    @TypeConverter
    fun millisToDate(timeStamp: Long?): Date? {
        return timeStamp?.let { Date(it) }
    }
}
