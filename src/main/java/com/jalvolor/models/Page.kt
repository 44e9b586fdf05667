/*
 * Wraps one page of results with its paging state, an optional error and a timestamp.
 */
package com.jalvolor.models

data class Page<T>(
    val data: T,
    val hasNext: Boolean,
    val nextStart: Int?,
    val error: String? = null,
    val lastTimestamp: String? = null
)
