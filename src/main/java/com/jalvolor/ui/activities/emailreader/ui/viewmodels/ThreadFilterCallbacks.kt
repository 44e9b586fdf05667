/*
 * Adds actions to clear or apply the whole filter selection to the single-row toggle callback.
 */
package com.jalvolor.ui.activities.emailreader.ui.viewmodels

interface ThreadFilterCallbacks : FilterRowListener {
    fun clearFilters()
    fun applyFilters()
}
