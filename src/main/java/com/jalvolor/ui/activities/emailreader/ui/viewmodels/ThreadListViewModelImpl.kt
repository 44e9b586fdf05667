/*
 * Keeps the thread list's filter selection for each folder. Rows are toggled in a working list
 * that is published through threads. They become an EmailFilter and are saved to session
 * preferences only when applied. setFolder loads the saved rows for a folder, and applyFilters
 * saves them under the current folder. refreshing is a one-shot event that asks observers to
 * reload.
 */
package com.jalvolor.ui.activities.emailreader.ui.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import analytics.AnalyticsFacade

import app.email.EmailFilter

import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.ui.activities.emailreader.ui.threads.filter.EmailFilterRow
import com.jalvolor.ui.activities.emailreader.ui.threads.filter.loadSelection
import com.jalvolor.ui.activities.emailreader.ui.threads.filter.saveSelection
import com.jalvolor.ui.activities.emailreader.ui.threads.filter.toFilterState

import events.SingleLiveEvent

class ThreadListViewModelImpl(
    private val sessionPrefs: PreferencesStorage,
    application: Application,
    private var folder: String,
    applyUnreadFilterOnly: Boolean,
    private val analyticsManager: AnalyticsFacade,
) : AndroidViewModel(application), ThreadListViewModel {

    override val threads = MutableLiveData<List<EmailFilterRow>>()
    override val refreshing = SingleLiveEvent<Boolean>()

    private val selectedFilterRows = ArrayList<EmailFilterRow>()
    override val selectedFilters = MutableLiveData<List<EmailFilterRow>>()
    override val filterDataLive = MutableLiveData<EmailFilter>()

    /**
     * With applyUnreadFilterOnly, the selection is only UNREAD; it is published but not saved, and
     * no refresh is raised. Otherwise the folder's saved rows load with no refresh and no
     * analytics.
     */
    init {
        if (applyUnreadFilterOnly) {
            selectedFilterRows.clear()
            selectedFilterRows.add(EmailFilterRow.UNREAD)
            selectedFilters.value = selectedFilterRows.toList()
            filterDataLive.value = selectedFilterRows.toFilterState()
            threads.value = selectedFilterRows
        } else {
            setFolder(folder, false, false)
        }
    }

    private fun updateFilterLiveData() {
        selectedFilters.value = selectedFilterRows.toList()
        filterDataLive.value = selectedFilterRows.toFilterState()
    }

    /**
     * Falls back to deriving the filter from the working rows when filterDataLive has no value.
     */
    override val filterData: EmailFilter
        get() = filterDataLive.value ?: selectedFilterRows.toFilterState()

    /**
     * Only the working rows and threads change here; the applied filter waits for applyFilters or
     * setFolder. Example: with row A of section 2 selected, toggling row B of section 2 leaves
     * only B, and toggling B again leaves section 2 empty.
     */
    override fun toggleFilter(filterRowType: EmailFilterRow) {
        if (selectedFilterRows.contains(filterRowType)) {
            selectedFilterRows.remove(filterRowType)
        } else {
            // Rows of section 4 can be combined; any other section keeps one selected row
            if (filterRowType.sectionId != 4) {
                selectedFilterRows.firstOrNull { row ->
                    row.sectionId == filterRowType.sectionId
                }?.run { selectedFilterRows.remove(this) }
                selectedFilterRows.add(filterRowType)
            } else {
                selectedFilterRows.add(filterRowType)
            }
        }
        threads.value = selectedFilterRows
    }

    /**
     * Replaces the working rows with those saved for this folder, dropping unapplied toggles, and
     * publishes them as applied.
     */
    override fun setFolder(folder: String, refresh: Boolean, sendEvent: Boolean) {
        this.folder = folder
        refreshing.value = refresh
        selectedFilterRows.run {
            clear()
            sessionPrefs.loadSelection(folder).let { addAll(it) }
        }
        threads.value = selectedFilterRows
        updateFilterLiveData()
        if (sendEvent) {
            analyticsManager.mailboxEvents.trackMessageFolderChanged(folder)
        }
    }

    /**
     * The cleared selection is applied at once, so it is saved for the folder and a refresh is
     * raised.
     */
    override fun clearFilters() {
        selectedFilterRows.clear()
        threads.value = selectedFilterRows
        applyFilters()
    }

    override fun applyFilters() {
        updateFilterLiveData()
        sessionPrefs.saveSelection(selectedFilterRows, folder)
        analyticsManager.mailboxEvents.trackMailFilterApplied(selectedFilterRows.toTypedArray<Any>())
        refreshing.value = true
    }
}
