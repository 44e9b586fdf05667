package com.jalvolor.util.contactsimport

import analytics.AnalyticsFacade

/**
 * Callbacks an import job uses to report start, per-item progress, cancellation and completion.
 */
interface ContactsImportProgressListener {
    fun onItemProcessed()

    fun startImport(totalCount: Int, analyticsManager: AnalyticsFacade)

    fun finishImport(analyticsManager: AnalyticsFacade)

    fun markCancelled()
}
