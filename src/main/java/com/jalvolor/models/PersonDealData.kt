/*
 * Summarises a person's deals: open, won and lost counts, open value and a title.
 */
package com.jalvolor.models

data class PersonDealData(
        val openCount: Int,
        val wonCount: Int,
        val lostCount: Int,
        val openDealValues: Double,
        val openDealTitle: String?
)
