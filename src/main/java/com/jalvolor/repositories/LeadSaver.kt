/*
 * Records seen and archived state for a lead in two places: the remote store, keyed by lead.data,
 * and the local archive repository, keyed by lead.id. Either side is skipped when its key is null.
 */
package com.jalvolor.repositories

import com.jalvolor.common.database.TransactionRunner
import app.lead2.Lead
import app.data.repository.ArchiveStatusRepository
import app.filters.LeadLocalStore

internal class LeadSaver(private val local: ArchiveStatusRepository,
                         private val remote: LeadLocalStore,
                         private val transactionManager: TransactionRunner) {

    suspend fun markLeadSeen(lead: Lead) {
        lead.data?.let { remote.markLeadSeen(it) }

        lead.id?.let {
            transactionManager.runInTransaction {
                local.markSeen(it)
            }
        }
    }

    suspend fun saveLeadArchived(lead: Lead, isArchived: Boolean): Boolean {
        // This is null when lead.data is null, and then no remote call is made.
        val remoteSuccess = lead.data?.let { remote.setLeadArchived(it, isArchived) }

        lead.id?.let {
            transactionManager.runInTransaction {
                local.setArchived(it, isArchived)
            }
        }

        // Only the remote outcome is returned, so the local write never changes the result, and a
        // null data key yields false.
        return remoteSuccess ?: false
    }
}
