/*
 * Suspends to return recent items as a list of strings.
 */
package com.jalvolor.utils

interface RecentItemsProvider {
    suspend fun getRecentItems(): List<String>
}
