/*
 * Stores LocalDateTime as its ISO-8601 text and parses it back; null stays null, and unparseable
 * text throws.
 */
package com.jalvolor.room

import androidx.room.TypeConverter
import java.time.LocalDateTime

internal class LocalDateTimeConverter {
    @TypeConverter
    fun formatDateTime(date: LocalDateTime?): String? = date?.toString()

    @TypeConverter
    fun parseDateTime(value: String?): LocalDateTime? = value?.let { LocalDateTime.parse(it) }
}
