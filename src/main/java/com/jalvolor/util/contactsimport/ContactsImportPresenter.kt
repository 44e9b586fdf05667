/*
 * Tracks one contacts import run and publishes its state both to the shared ImportContactStateFlow
 * and to a LiveData. Callers start with startImport, report each item through onItemProcessed, may
 * call markCancelled, and end with finishImport. finishImport logs the counts and posts Cancelled
 * with processed and total, or Finished with total. reset returns both outputs to idle.
 */
package com.jalvolor.util.contactsimport

import analytics.AnalyticsFacade
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance

class ContactsImportPresenter(override val di: DI) : ContactsImportResettable, ContactsImportProgressListener, DIAware {
    private val importContactStateFlow: ImportContactStateFlow by instance()
    /**
     * postValue is used throughout, so updates may be sent from any thread and reach observers on
     * the main thread later.
     */
    private val stateLiveData = MutableLiveData<ImportState>()

    val state: LiveData<ImportState> = stateLiveData

    private var processedCount = 0
    private var cancelled = false
    private var totalCount = 0

    init {
        // Publishes Idle at construction so observers start from a known state.
        reset()
    }

    override fun onItemProcessed() {
        processedCount += 1
    }

    override fun startImport(totalCount: Int, analyticsManager: AnalyticsFacade) {
        // Counters and the cancel flag are cleared here, not in reset.
        processedCount = 0
        cancelled = false
        this.totalCount = totalCount

        importContactStateFlow.updateState(ImportState.Started(totalCount))
        stateLiveData.postValue(ImportState.Started(totalCount))
        analyticsManager.contactGroupEvents.logContactsImportStarted()
    }

    override fun finishImport(analyticsManager: AnalyticsFacade) {
        // Cancellation changes the final state only if markCancelled ran before this call.
        analyticsManager.contactGroupEvents.logContactsImportEnded(processedCount, cancelled)
        importContactStateFlow.updateState(
            if (cancelled) {
                ImportState.Cancelled(processedCount, totalCount)
            } else {
                ImportState.Finished(totalCount)
            }
        )
        stateLiveData.postValue(
            if (cancelled) {
                ImportState.Cancelled(processedCount, totalCount)
            } else {
                ImportState.Finished(totalCount)
            }
        )
    }

    override fun markCancelled() {
        cancelled = true
    }

    override fun reset() {
        stateLiveData.postValue(ImportState.ImportStateIdle)
        importContactStateFlow.updateState(ImportState.ImportStateIdle)
    }
}
