/*
 * Abstracts string resource lookup, plain or with format arguments, behind an interface.
 */
package com.jalvolor.util

import androidx.annotation.StringRes

/**
 * Provides strings from resources.
 */
interface StringProvider {
    fun getString(@StringRes id: Int): String
    fun getFormattedString(@StringRes id: Int, vararg formatArgs: Any?): String
}
