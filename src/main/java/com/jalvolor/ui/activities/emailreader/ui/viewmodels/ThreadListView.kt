package com.jalvolor.ui.activities.emailreader.ui.viewmodels

import android.app.Activity

import androidx.lifecycle.LiveData

import app.email.EmailFilter
import app.email.EmailThread

import com.jalvolor.base.presentation.view.EmptyView
import com.jalvolor.ui.activities.emailreader.ui.threads.EmailThreadsAdapter

import events.SingleLiveEvent

/**
 * Contract between the thread list screen and its state holder.
 */
interface ThreadListView {

    val threadItems: LiveData<List<EmailThread>>
    val emptyViewState: LiveData<EmptyView.EmptyViewType>
    /**
     * refreshSignal and scrollSignal are one-shot events, unlike the state streams around them.
     */
    val refreshSignal: SingleLiveEvent<Boolean>
    val loading: LiveData<Boolean>
    val error: LiveData<Throwable>
    val scrollSignal: SingleLiveEvent<Boolean>
    val messageCount: LiveData<Int>
    val unreadCount: LiveData<Int>

    fun setInboxType(type: Int)
    fun swipeThread(context: Activity, swipedPosition: Int, swipeDir: Int, inboxType: Int, inboxName: String, threadId: Long?, adapter: EmailThreadsAdapter, filterData: EmailFilter)
    fun setProgressVisible(visible: Boolean)
    fun setFilterVisible(filter: Boolean)
    fun hasMoreThreads(): Boolean
    fun openDealThread(dealSqlId: Long, threadId: Long?, isNew: Boolean, isFromSuggestions: Boolean)
    fun openLeadThread(leadLocalId: Long, threadId: Long?, isNew: Boolean, isFromSuggestions: Boolean)
    fun refreshInbox()
    fun reloadThreads()
    fun clearThreads()
    /**
     * Returns null as well as true or false; callers must handle all three.
     */
    fun canSwipe(swipedPosition: Int): Boolean?
    fun loadThreads(
        folder: String,
        filterData: EmailFilter,
        start: Int = 0
    )
    /**
     * Sets both together so a load uses a matching folder and filter.
     */
    fun setFolderAndFilter(folder: String, filterData: EmailFilter)
    /**
     * requestTime may be null when no request timing is available.
     */
    fun trackThreadsLoaded(nrOfMessagesLoaded: Int, folderName: String, source: String, requestTime: Long?)
}
