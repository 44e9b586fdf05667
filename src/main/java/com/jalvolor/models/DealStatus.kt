/*
 * Deal states whose text form is the lowercase name, parsed back leniently from strings.
 */
package com.jalvolor.models

import kotlin.jvm.JvmStatic

enum class DealStatus {
    OPEN,
    WON,
    LOST,
    DELETED;


    override fun toString(): String {
        return super.toString().lowercase()
    }

    companion object {
        @JvmStatic
        fun from(value: String?): DealStatus? {
            // Null or empty input returns null instead of throwing.
            if (value.isNullOrEmpty()) {
                return null
            }

            // Case is ignored, so "Won" gives WON, while "closed" returns null.
            return try {
                valueOf(value.uppercase())
            } catch (skip: IllegalArgumentException) {
                null
            }
        }
    }

}
