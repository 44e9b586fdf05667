/*
 * Single-method predicate deciding whether a given DealStatus is accepted.
 */
package com.jalvolor.utils

import com.jalvolor.models.DealStatus

fun interface DealStatusFilter {
    fun matches(dealStatus: DealStatus): Boolean
}
