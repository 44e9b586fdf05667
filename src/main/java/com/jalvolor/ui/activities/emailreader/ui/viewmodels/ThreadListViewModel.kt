/*
 * Filter side of the thread list view model. It holds the folder, the filter rows and the applied
 * EmailFilter, and signals refreshes. The default methods at the end forward to these members
 * under the screen's names.
 */
package com.jalvolor.ui.activities.emailreader.ui.viewmodels

import androidx.lifecycle.LiveData

import app.email.EmailFilter

import com.jalvolor.ui.activities.emailreader.ui.threads.filter.EmailFilterRow

interface ThreadListViewModel : ThreadFilterCallbacks {
    /**
     * refresh has a default but sendEvent does not, so every caller states whether the folder
     * change is tracked.
     */
    fun setFolder(folder: String, refresh: Boolean = true, sendEvent: Boolean)

    val selectedFilters: LiveData<List<EmailFilterRow>>
    val filterDataLive: LiveData<EmailFilter>
    val filterData: EmailFilter
    val threads: LiveData<List<EmailFilterRow>>
    val refreshing: LiveData<Boolean>

    // The thread list screen's names for the members above.
    fun currentFilter(): EmailFilter = filterData
    fun availableFilters(): LiveData<List<EmailFilterRow>> = threads
    fun selectedFilters(): LiveData<List<EmailFilterRow>> = selectedFilters
    fun isLoading(): LiveData<Boolean> = refreshing
    fun filterChanged(): LiveData<EmailFilter> = filterDataLive
    /**
     * Always tracks the folder change.
     */
    fun onFolderChanged(folder: String, forceReload: Boolean) = setFolder(folder, forceReload, sendEvent = true)
}
