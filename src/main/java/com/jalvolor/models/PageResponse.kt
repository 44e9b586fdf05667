package com.jalvolor.models

/**
 * One page of a paged list the server returned: its items, whether more follow and where the next
 * page starts, and for change feeds the cursor to continue from.
 */
data class PageResponse<T>(
    val data: T,
    val hasNextPage: Boolean,
    val nextStart: Int?,
    val cursor: String? = null,
    val errorMessage: String? = null,
)
