/*
 * Implements StringProvider by delegating to the held Context; formatted lookups spread their
 * arguments into Context.getString as format substitutions.
 */
package com.jalvolor.util

import android.content.Context
import androidx.annotation.StringRes

class ContextStringProvider(private val context: Context) : StringProvider {
    override fun getString(@StringRes id: Int): String = context.getString(id)

    override fun getFormattedString(@StringRes id: Int, vararg formatArgs: Any?): String {
        return context.getString(id, *formatArgs)
    }
}
