/*
 * Contract between the email thread list screen and its view model. It exposes observable state
 * for threads, counts, loading, errors and the folder type, and commands to load and page threads,
 * swipe them, open deal or lead threads, and track analytics. SingleLiveEvent members carry
 * signals meant to be handled once, while LiveData members hold state that observers read again.
 * The default methods at the end add no logic: each forwards to one abstract member, so an
 * implementation only supplies the abstract members and the screen may call either name.
 */
package com.jalvolor.ui.activities.emailreader.ui.viewmodels

import android.app.Activity

import androidx.lifecycle.LiveData

import app.email.EmailFilter
import app.email.EmailThread

import com.jalvolor.base.presentation.view.EmptyView
import com.jalvolor.ui.activities.emailreader.ui.threads.EmailThreadsAdapter

import events.SingleLiveEvent

interface ThreadListView {

    val threadItems: LiveData<List<EmailThread>>
    val emptyViewState: LiveData<EmptyView.EmptyViewType>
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
     * The result is nullable, so callers must handle null as well as true and false.
     */
    fun canSwipe(swipedPosition: Int): Boolean?
    fun loadThreads(
        folderName: String,
        emailFilter: EmailFilter,
        start: Int = 0
    )
    fun setFolderAndFilter(folder: String, filterData: EmailFilter)
    fun trackThreadsLoaded(nrOfMessagesLoaded: Int, folderName: String, source: String, requestTime: Long?)

    val dealSelectionRequired: SingleLiveEvent<Boolean>
    val emptyState: LiveData<EmptyView.EmptyViewType>
    val folderType: LiveData<Int>
    fun clearError()
    fun threads(): LiveData<List<EmailThread>>
    fun leadSelectionRequired(): SingleLiveEvent<Unit>
    fun loadRecentThreads(folder: String, filterData: EmailFilter?)
    fun threadsLoaded(): LiveData<Boolean>
    fun isProgressVisible(): Boolean
    fun threadsCount(): LiveData<Int>
    fun errors(): LiveData<Throwable>

    /**
     * The next page's start index; null when the folder has no more pages.
     */
    fun nextPageOffset(): LiveData<Int>
    fun isLoadReported(): Boolean
    fun setLoadReported(reported: Boolean)
    fun getThreadAt(position: Int): EmailThread?
    fun trackComposeClicked()
    fun emailLimitWarning(): LiveData<Unit>
    fun emailLimitReached(): LiveData<Unit>
    fun onEmailSent(emailId: Long, linkedEntityId: Long?, sendContext: String?, sendOptions: String?)
    fun onDraftSent(draftId: Long, linkedEntityId: Long?, sendContext: String?, sendOptions: String?)
    fun onScreenPaused()

    // The thread list screen's names for the members above.
    fun selectedFolder(): LiveData<Int> = folderType
    /**
     * The folder is selected here by an Int type, while the loading methods take a String folder
     * name.
     */
    fun selectFolder(folder: Int) = setInboxType(folder)
    fun emptyViewType(): LiveData<EmptyView.EmptyViewType> = emptyState
    /**
     * Passes the flag unchanged to setFilterVisible.
     */
    fun onThreadsEmpty(filterVisible: Boolean) = setFilterVisible(filterVisible)
    fun loadError(): LiveData<Throwable> = errors()
    fun clearLoadError() = clearError()
    /**
     * Omits start, so the load begins from its default of 0, the first page.
     */
    fun refreshThreads(folderName: String, emailFilter: EmailFilter) = loadThreads(folderName, emailFilter)
    /**
     * The offset becomes start, so loading continues from that index rather than from 0.
     */
    fun loadMoreThreads(folderName: String, emailFilter: EmailFilter, offset: Int) =
        loadThreads(folderName, emailFilter, offset)
    /**
     * Forwards every argument in the same order: folderName becomes inboxName and accountId
     * becomes filterData.
     */
    fun onThreadSwiped(
        context: Activity,
        swipedPosition: Int,
        swipeDir: Int,
        inboxType: Int,
        folderName: String,
        threadId: Long?,
        adapter: EmailThreadsAdapter,
        accountId: EmailFilter
    ) = swipeThread(context, swipedPosition, swipeDir, inboxType, folderName, threadId, adapter, accountId)
}
