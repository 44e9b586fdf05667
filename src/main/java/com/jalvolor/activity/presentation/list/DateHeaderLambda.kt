package com.jalvolor.activity.presentation.list

import app.activity5.FilterRow
import app.activity5.SectionHeaderRow

internal class DateHeaderLambda : suspend (FilterRow?, FilterRow?) -> FilterRow? {

    // Inserts a section header whenever the filter type changes between two rows
    override suspend operator fun invoke(before: FilterRow?, after: FilterRow?): FilterRow? {
        val beforeType = before?.filterType
        val afterType = after?.filterType
        // A null before puts a header above the first row, and a null after adds none at the end.
        // So rows A, A, B get headers before the first A and before B.
        return if (afterType != null && beforeType != afterType) SectionHeaderRow(afterType) else null
    }
}
