package com.jalvolor.repositories

import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.models.Filter
import java.util.concurrent.atomic.AtomicBoolean
import app.data.repository.FilterRepository as FilterRepository2
import app.data.repository.SyncControlRepository
import app.filters.PipelineRemoteSource2

/**
 * Repository responsible for syncing filters from remote to local storage
 *
 * @property local Local storage repository for saving filter data
 * @property remote Remote source for fetching filters
 * @property sessionPreferences Session preferences
 * @property transactionManager Transaction manager for local storage
 */
class FilterRepository(
    private val local: FilterRepository2,
    private val remote: PipelineRemoteSource2,
    private val sessionPreferences: SyncControlRepository,
    private val transactionManager: TransactionRunner,
    private val leadFiltersRepository: LeadFilterSyncer,
) {
    private val sessionFlag: AtomicBoolean =
        AtomicBoolean()

    /**
     * Sets the flag at construction; initSessionFlag can be called again to re-read the
     * preference.
     */
    init {
        initSessionFlag()
    }

    private suspend fun clearAllLocal() {
        transactionManager.runInTransaction {
            local.clearFilters()
        }
    }

    suspend fun countLeads(filter: Filter) {
        transactionManager.runInTransaction {
            local.saveFilter(filter)
        }
    }

    suspend fun countLeadsForFilters(filters: List<Filter>) {
        filters.forEach { countLeads(it) }
    }

    /**
     * A null result from the remote returns early, so lead filters are not synced either.
     */
    suspend fun syncFilters() {
        val filters = remote.fetchPipelines() ?: return
        transactionManager.runInTransaction {
            // An empty remote list leaves existing local filters untouched instead of wiping them.
            if (filters.isNotEmpty()) {
                clearAllLocal()
            }
            // Each filter is saved through its own runInTransaction call, nested inside this outer
            // one.
            countLeadsForFilters(filters)
        }
        // Runs after the pipeline-filter transaction, outside it.
        leadFiltersRepository.syncLeadFilters()
    }

    suspend fun getFilters(type: Filter.FilterType2): List<Filter>? {
        // ALL reads every stored pipeline rather than querying by type.
        return if (type == Filter.FilterType2.ALL)
            local.getAllFilters() else local.getFiltersByType(
            type
        )
    }

    /**
     * Copies the session-initialised state from the session preferences into the session flag.
     */
    fun initSessionFlag() {
        sessionFlag.set(sessionPreferences.isSessionActive())
    }
}
