/*
 * Room converter keeping StoredCode as its constant name; text that matches no constant makes
 * valueOf throw.
 */
package com.jalvolor.room

import androidx.room.TypeConverter
import enums.StoredCode

internal class StoredCodeConverter {
    @TypeConverter
    fun toDbValue(value: StoredCode): String = value.name

    @TypeConverter
    fun fromDbValue(value: String): StoredCode = StoredCode.valueOf(value)
}
