package com.jalvolor.models

/**
 * The deals of one person, counted by status, with the value of the open ones; the title is given
 * when a single deal is open.
 */
data class PersonDealSummary(
    val dealsOpenCount: Int,
    val dealsWonCount: Int,
    val dealsLostCount: Int,
    val openDealsValue: Double?,
    val singleDealTitle: String?,
)
