/*
 * Defines the preference operations used by the stores, along with the comma-separated list
 * encoding. toCsv joins the items, and the parse functions return an empty list for blank input.
 * For other input they split on commas, without trimming the pieces.
 */
package com.jalvolor.sharedpreferences

import com.jalvolor.sharedpreferences.main.PreferencesKey

interface SharedPreferencesHelper {

    fun putValue(key: PreferencesKey, newValue: Any?)
    fun getStringOrDefault(key: PreferencesKey, defaultValue: String): String
    fun getBooleanOrDefault(key: PreferencesKey, defaultValue: Boolean): Boolean

    fun getBoolean(key: String, defaultValue: Boolean): Boolean

    /**
     * Comma-separated encoding for list values.
     */
    companion object {
        fun toCsv(list: List<Any?>?): String? = list?.joinToString(",")
        fun parseLongList(string: String): List<Long> =
            if (string.trim().isEmpty()) {
                emptyList()
            } else {
                // Each piece must parse as a Long: "1,2" gives [1, 2], but "1, 2" throws
                // NumberFormatException because of the space in " 2".
                string.split(",").map { it.toLong() }
            }

        fun parseStringList(string: String): List<String> =
            if (string.trim().isEmpty()) {
                emptyList()
            } else {
                string.split(",")
            }
    }
}
