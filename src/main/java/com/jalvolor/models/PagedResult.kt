package com.jalvolor.models

/**
 * One page of a list the server returned: its items, whether more follow and where the next page
 * starts.
 */
data class PagedResult<T>(
    val items: T,
    val moreItemsInCollection: Boolean,
    val nextStart: Int?,
)
