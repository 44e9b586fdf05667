/*
 * Stores StoredValue by its constant name; reading a name that matches no constant throws
 * IllegalArgumentException.
 */
package com.jalvolor.room

import androidx.room.TypeConverter
import enums.StoredValue

internal class StoredValueConverter {
    @TypeConverter
    fun toDbValue(value: StoredValue): String = value.name

    @TypeConverter
    fun fromDbValue(value: String): StoredValue = StoredValue.valueOf(value)
}
