/*
 * Replaces every locally saved filter with the full list fetched from the remote source, fetching
 * first and writing afterward.
 */
package com.jalvolor.repositories

import com.jalvolor.common.database.TransactionRunner
import app.data.repository.SavedFilterRepository
import app.filters.ActivityTypeSource

class LeadFilterSyncer(private val remote: ActivityTypeSource,
                                private val local: SavedFilterRepository,
                                private val transactionManager: TransactionRunner) {

    suspend fun syncLeadFilters() {
        val savedFilters = remote.fetchAll()

        // Clearing and saving run inside one runInTransaction block, and the fetch happens before
        // it, so a fetch that throws leaves local filters untouched.
        transactionManager.runInTransaction {
            local.clearSavedFilters()
            local.saveFilters(savedFilters)
        }
    }

}
