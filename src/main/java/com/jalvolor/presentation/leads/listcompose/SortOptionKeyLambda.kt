package com.jalvolor.presentation.leads.listcompose

import com.jalvolor.models.LeadSortOrder

class SortOptionKeyLambda(
    private val items: List<LeadSortOrder>,
) {
    // Reads the item at the index and yields no content type.
    fun key(index: Int): Any? {
        // An out-of-range index still throws, even though the item is discarded.
        items[index]
        return null
    }
}
