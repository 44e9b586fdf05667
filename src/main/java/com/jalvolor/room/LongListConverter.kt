/*
 * Room converter keeping a List<Long> as comma-joined text.
 */
package com.jalvolor.room

import androidx.room.TypeConverter
import kotlin.text.split

internal class LongListConverter {
    /**
     * Empty text reads as null, not as an empty list; "4,7" reads as [4, 7].
     */
    @TypeConverter
    fun parseLongList(string: String?): List<Long>? =
        string?.split(",")
            ?.takeIf { string.isNotEmpty() }
            ?.map { it.toLong() }

    @TypeConverter
    fun joinLongList(list: List<Long>?): String? = list?.joinToString(",")
}
