/*
 * Passes the name of one captured sort order to a click callback when reportSortOption is called.
 */
package com.jalvolor.presentation.leads.listcompose

import com.jalvolor.models.LeadSortOrder

internal class SortOptionClickLambda(
    private val onSortOptionClick: (String) -> Unit,
    private val sortOrder: LeadSortOrder,
) {
    fun reportSortOption() {
        onSortOptionClick(sortOrder.name)
    }
}
