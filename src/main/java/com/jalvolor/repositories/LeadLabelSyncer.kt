/*
 * Mirrors remote lead labels into the local label repository and also reads them back. syncLabels
 * fetches the remote list, deletes local labels whose jalvolorId is absent from it, then saves the
 * fetched labels and returns them. fetchLabel and getLocalLabels read only the local repository.
 */
package com.jalvolor.repositories

import com.jalvolor.common.database.TransactionRunner
import app.lead2.LeadLabel
import app.data.repository.LeadLabelRepository
import app.filters.LeadFieldSource

internal class LeadLabelSyncer(private val remote: LeadFieldSource,
                               private val local: LeadLabelRepository,
                               private val transactionManager: TransactionRunner) {

    suspend fun syncLabels(): List<LeadLabel> {
        val leadLabels = remote.fetchAll()

        // Pruning runs before saving and compares against the fresh remote list, so a local label
        // with jalvolorId "a" that is missing remotely is deleted.
        removeStaleLabels(leadLabels)

        transactionManager.runInTransaction {
            local.saveLeadLabels(leadLabels)
        }

        return leadLabels
    }


    // Deletes local labels whose id no longer appears among the remote labels.
    private suspend fun removeStaleLabels(remoteLabels: List<LeadLabel>) {
        // A null list from the repository means there is nothing to prune.
        val localLabels: List<LeadLabel> = local.getAllLeadLabels() ?: return

        for (labelLocal: LeadLabel in localLabels) {
            // Local labels without a jalvolorId cannot be matched, so they are kept.
            val jalvolorId: String = labelLocal.jalvolorId ?: continue

            val labelsMissingOnRemote: LeadLabel? = remoteLabels.firstOrNull { it.jalvolorId == jalvolorId }

            // A non-null match means the label still exists remotely, so it is kept.
            if (labelsMissingOnRemote != null) {
                continue
            }

            // Each stale label is deleted in its own transaction, not in one transaction for the
            // whole pass.
            transactionManager.runInTransaction {
                local.deleteLeadLabel(jalvolorId)
            }
        }
    }


    suspend fun fetchLabel(id: String): LeadLabel? {
        return local.getLeadLabelById(id)
    }

    suspend fun getLocalLabels(): List<LeadLabel> {
        return local.getAllLeadLabels() ?: emptyList()
    }
}
