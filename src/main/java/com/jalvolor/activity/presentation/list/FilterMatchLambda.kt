/*
 * Decides whether one filter row is the currently selected choice and wraps the row with that flag
 * in a FilterSelection.
 */
package com.jalvolor.activity.presentation.list

import app.activity5.FilterRow
import app.activity5.FilterSelection
import app.activity5.FilterType2 as FilterType
import app.activity5.SectionHeaderRow

internal class FilterMatchLambda(val selectedFilter: FilterPdActivityList) : suspend (FilterRow) -> FilterSelection {

    /**
     * A SectionHeaderRow is matched by its section type with a null id, so it counts as selected
     * only when the matching filter field is also null.
     */
    override suspend fun invoke(rows: FilterRow): FilterSelection { val isHeader = rows is SectionHeaderRow
    val type = if (rows is SectionHeaderRow) rows.sectionType else rows.filterType
    val rowId = if (isHeader) null else rows.filterId
    val rowType = type
        return FilterSelection(when(rowType) {
            FilterType.HEADER, FilterType.TEAM -> false
            FilterType.ACTIVITY_TYPE -> selectedFilter.type ==
               rowId
            // Ids are kept as strings; an id that does not parse becomes null and so matches only
            // an unset filter field.
            FilterType.TIMELINE -> selectedFilter.timeline ==
               rowId?.toLongOrNull ()
            FilterType.USER -> selectedFilter.userId ==
               rowId?.toLongOrNull ()
            FilterType.STATUS -> selectedFilter.status ==
               rowId?.toBooleanStrictOrNull ()
            FilterType.USER_DEACTIVATED -> selectedFilter.userId ==
               rowId?.toLongOrNull ()
            }, rows)
        }
}
