/*
 * Reads the pager's current page anew on every call rather than keeping a snapshot.
 */
package com.jalvolor.contactslist.presentation

import androidx.compose.foundation.pager.PagerState

internal class PagerCurrentPage(
    private val pagerState: PagerState,
) : () -> Int {
    override fun invoke(): Int = pagerState.currentPage
}
