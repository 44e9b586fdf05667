/*
 * Wraps search text, mapping null to empty, splits it into space-separated terms, and reports
 * whether it has at least two characters for searching.
 */
package com.jalvolor.models

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

class SearchQuery private constructor(private val value: String) {
    companion object {
        @JvmField
        val EMPTY = create(null)

        private const val MINIMAL_CONSTRAINT_LENGTH_FOR_SEARCH = 2

        @JvmStatic
        fun create(value: String?): SearchQuery {
            return SearchQuery(value.orEmpty())
        }
    }

    fun splitTerms(): Array<String> {
        // Splitting on single spaces keeps empty terms, so "a  b" gives a, "", b.
        return if (value.isEmpty()) emptyArray() else value.split(" ").toTypedArray()
    }

    fun isLongEnoughForSearch(): Boolean {
        return value.isNotEmpty() && value.length >= MINIMAL_CONSTRAINT_LENGTH_FOR_SEARCH
    }

    override fun toString(): String {
        return value
    }
}
