/*
 * Keeps a List<String> as comma-joined text, so an element containing a comma reads back split in
 * two.
 */
package com.jalvolor.room

import androidx.room.TypeConverter
import kotlin.text.split

internal class StringListConverter {
    @TypeConverter
    fun splitCsv(string: String?): List<String>? = string?.split(",")

    @TypeConverter
    fun joinCsv(list: List<String>?): String? = list?.joinToString(",", transform = { it })
}
