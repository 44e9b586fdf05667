/*
 * Converts id lists to a comma-joined string and back, mapping null to an empty string or list.
 * splitIds skips empty parts and logs unparseable ones, so "3,,x,7" gives [3, 7].
 */
@file:JvmName("IdListConverter")

package com.jalvolor.utils

import analytics3.CrashReporter
import android.text.TextUtils

fun joinIds(usersIds: List<Long>?): String {
    return usersIds?.let { TextUtils.join(",", usersIds) } ?: ""
}

fun splitIds(usersIds: String?): List<Long> {
    return usersIds?.split(",")?.let {
        val items = ArrayList<Long>()
        for (item in it) {
            try {
                // empty items are skipped
                if (item.isNotEmpty()) {
                    items.add(item.toLong())
                }
            } catch (e: NumberFormatException) {
                CrashReporter.logError(e)
            }
        }
        items
    } ?: listOf()
}
