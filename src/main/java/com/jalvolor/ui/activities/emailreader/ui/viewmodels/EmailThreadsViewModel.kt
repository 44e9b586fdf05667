/*
 * Backs the email threads list screen: it loads folder pages and recent syncs into one
 * MediatorLiveData list and exposes it, with empty-view, loading, error and count streams, as
 * LiveData for the view. loadThreads attaches a paged source from the use case after a short IO
 * delay, and a generation counter makes sure only the newest call's source is kept. Swipes either
 * toggle a thread between inbox and archive, with an undo snackbar, or open the linked deal or
 * lead, or the linking screen when there is neither. openDealThread and openLeadThread write the
 * link back through the use case. setInboxType should run before setFilterVisible because the
 * empty view is chosen from the current folder type.
 */
package com.jalvolor.ui.activities.emailreader.ui.viewmodels

import com.jalvolor.analytics.AnalyticsManager
import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.ItemTouchHelper
import com.jalvolor.analytics.event.ListSwipeAction
import com.jalvolor.base.presentation.core.OnDemandDataViewModel
import com.jalvolor.base.presentation.view.EmptyView
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.common.util.launchWithDefaultHandler as evaluate
import com.jalvolor.common.util.launchOnDispatcher as evaluateIn
import com.jalvolor.common.util.launchOnDispatcher as evaluateSafely
import com.jalvolor.common.util.launchWithHandler as evaluateWithHandler
import com.jalvolor.repositories.DealRepository as EmailReaderDealsUsecase
import com.jalvolor.domain.emailreader.EmailThreadManager as EmailThreadsUseCase
import com.jalvolor.models.Deal
import com.jalvolor.repositories.LeadDetailsRepositoryImpl
import com.jalvolor.sharedpreferences.main.SessionPrefs
import com.jalvolor.ui.activities.emailreader.ui.threads.EmailThreadsAdapter
import com.jalvolor.ui.activities.emailreader.ui.threads.filter.loadSelection
import com.jalvolor.ui.activities.emailreader.ui.threads.filter.toFilterState
import id.CoroutineContextProvider
import analytics3.CrashReporter
import app.email.EmailFilter
import app.email.EmailThread
import events.SingleLiveEvent
import featureusage.FeatureUsagePreferences
import router.args.DealLeadLinkingInitArgs
import router.args.LeadDetailsInitArgs
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.navigation2.ScreenNavigator as Router
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import app.filters.ChangesTrigger
import strings.Strings
import com.jalvolor.base.business.data.session.SessionTools
import snackbar.SnackBarManager

@Suppress("TooManyFunctions", "LargeClass")
class EmailThreadsViewModel(
    override val di: DI
) : OnDemandDataViewModel(di.direct.instance(), di.direct.instance()), ThreadListView, DIAware {

    /**
     * Kodein resolves these dependencies lazily, on first access, from the injected DI container.
     */
    private val session: SessionTools by instance()
    private val sessionPrefs: SessionPrefs by instance()
    private val useCase: EmailThreadsUseCase by instance()
    private val coroutineContextProvider: CoroutineContextProvider by instance()
    private val dealsUseCase: EmailReaderDealsUsecase by instance()
    private val leadDetailsRepository: LeadDetailsRepositoryImpl by instance()
    private val changesTrigger: ChangesTrigger by instance()
    private val router: Router by instance()
    private val analyticsManager: AnalyticsManager by instance()
    private val connectivityChecker: ConnectivityChecker by instance()

    /**
     * Only setProgressVisible writes this and only isProgressVisible reads it; onScreenPaused
     * resets it to false.
     */
    private var isRefreshing = false
    /**
     * The source currently feeding folderThreads, kept so the next loadThreads can detach it
     * before attaching a new one.
     */
    private var pagedData: LiveData<List<EmailThread>>? = null
    /**
     * Bumped by every loadThreads call. If call 1 finishes after call 2 has started, its captured
     * value 1 no longer equals 2, so its page is dropped.
     */
    private var loadGeneration = 0
    private var nextPageToken = 0L
    /**
     * loadThreads flips this with getAndSet(false), so only the first loadThreads on this instance
     * also triggers loadRecentThreads.
     */
    private var isFirstTime = AtomicBoolean(true)
    private var loadReported = false
    private val limitWarning = SingleLiveEvent<Unit>()
    private val limitReached = SingleLiveEvent<Unit>()

    /**
     * Written both by the paged source attached in loadThreads and directly by loadRecentThreads,
     * so whichever delivers last decides what the list shows.
     */
    private val folderThreads = MediatorLiveData<List<EmailThread>>()
    private val isLoading = MutableLiveData<Boolean>()
    private val isSyncing = MutableLiveData<Boolean>()
    private val emptyMode = MutableLiveData<EmptyView.EmptyViewType>()
    private val filterMode = MutableLiveData<Int>()
    private val _dealSelectionRequired = SingleLiveEvent<Boolean>()
    private val resetScrollPositionEvent = SingleLiveEvent<Unit>()

    /**
     * Shared by most launches here; it marks loading as finished before reporting, so a failed
     * load still ends the loading state. postValue is used because the handler may run off the
     * main thread.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        threadsLoaded().postValue(true)
        CrashReporter.report(exception)
    }

    override val dealSelectionRequired: SingleLiveEvent<Boolean>
        get() = _dealSelectionRequired

    override val emptyState: MutableLiveData<EmptyView.EmptyViewType>
        get() = emptyMode

    override val folderType: MutableLiveData<Int>
        get() = filterMode

    /**
     * The result depends on filterMode, so an inbox type set after this call is not reflected
     * until the next call.
     */
    override fun setFilterVisible(filter: Boolean) {
        emptyMode.value = prepareEmptyView(filter)
    }

    override fun setInboxType(type: Int) {
        filterMode.value = type
    }

    override fun clearError() {
        useCase.getErrorLiveData().value = null
    }

    /**
     * Loads a new page of email threads with UI updates.
     *
     * @param folder the name of the folder (inbox, sent, archive)
     * @param filterData the filter to apply
     * @param start the start index of the page to be loaded
     */
    @Suppress("MagicNumber")
    override fun loadThreads(folder: String, filterData: EmailFilter, start: Int) {
        // The empty view is reset to the generic type before every load, replacing any
        // folder-specific type chosen earlier.
        emptyMode.value = EmptyView.EmptyViewType.EMPTY
        // Detaching the previous page source first stops an older page from writing into
        // folderThreads after the new one is attached.
        pagedData?.let { folderThreads.removeSource(it) }
        val generation = ++loadGeneration

        viewModelScope.evaluateWithHandler(exceptionHandler) {
            val extractedData = withContext(coroutineContextProvider.io()) {
                delay(500)
                val source = useCase.observeFolderThreads(folder, filterData, start)

                // refreshThreads starts its own coroutine, so the mail-connection refresh is not
                // awaited before the source is returned.
                refreshThreads()

                if (isFirstTime.getAndSet(false)) {
                    loadRecentThreads(folder, filterData)
                }
                source
            }

            withContext(coroutineContextProvider.main()) {
                // A newer loadThreads call has started; its page replaces this one.
                if (generation != loadGeneration) return@withContext
                pagedData = extractedData
                // Each emission drops deleted and externally deleted threads. Threads whose deal
                // status is "deleted" have dealId cleared on the same objects, so later readers of
                // those threads see no deal link.
                folderThreads.addSource(extractedData) { list ->
                    val visibleThreads = list.filter { !it.isDeleted && !it.isExternallyDeleted }
                    visibleThreads.forEach { thread ->
                        if (thread.dealStatus == "deleted") {
                            thread.dealId = null
                        }
                    }
                    folderThreads.value = visibleThreads
                }
                // This marks loading done as soon as the source is attached, not when its first
                // list arrives.
                threadsLoaded().value = true
            }
        }
    }

    /**
     * Updates the progress visibility (UI updates).
     *
     * @param refreshing indicates whether refresh is in progress
     */
    override fun setProgressVisible(refreshing: Boolean) {
        isRefreshing = refreshing
    }

    override fun clearThreads() {
        // Only fires the changes trigger; folderThreads is not cleared here.
        viewModelScope.evaluateSafely(coroutineContextProvider.io(), exceptionHandler) {
            changesTrigger.trigger()
        }
    }

    override fun refreshInbox() {
        analyticsManager.threadEvents.trackThreadRefreshed()
    }

    /**
     * Links the thread to the given deal.
     *
     * @param dealSqlId the local id of deal to be associated with thread
     * @param threadId the id of thread to be linked
     */
    @Suppress("MagicNumber")
    override fun openDealThread(dealSqlId: Long, threadId: Long?, isNew: Boolean, isFromSuggestions: Boolean) {
        viewModelScope.evaluateSafely(coroutineContextProvider.io(), exceptionHandler) {
            // When no deal has this local id, nothing is linked, signalled or tracked.
            val dealOrNull = dealsUseCase.getByLocalId(dealSqlId)

            dealOrNull?.let { deal ->
                if (deal.jalvolorId == null && connectivityChecker.isOffline()) {
                    _dealSelectionRequired.call()
                    return@evaluateSafely
                }

                withContext(coroutineContextProvider.io()) {
                    useCase.updateThreadDetails(threadId ?: nextPageToken, dealJalvolorId = deal.jalvolorId)
                }

                // Tracking follows the update, so an exception from updateThreadDetails skips it
                // and goes to the exception handler.
                analyticsManager.threadEvents.trackThreadDealStatus(
                    deal.status,
                    isNew,
                    isFromSuggestions,
                    false
                )
            }
        }
    }

    /**
     * Links the thread to the given lead.
     *
     * @param leadLocalId the local id of lead to be associated with thread
     * @param threadId the id of thread to be linked
     */
    @Suppress("MagicNumber")
    override fun openLeadThread(leadLocalId: Long, threadId: Long?, isNew: Boolean, isFromSuggestions: Boolean) {
        viewModelScope.evaluateSafely(coroutineContextProvider.io(), exceptionHandler) {
            val leadOrNull = leadDetailsRepository.getLeadByLocalId(leadLocalId)

            leadOrNull?.let { lead ->
                if (lead.getData() == null && connectivityChecker.isOffline()) {
                    leadSelectionRequired().call()
                    return@evaluateSafely
                }

                withContext(coroutineContextProvider.io()) {
                    useCase.updateThreadDetails(threadId ?: nextPageToken, leadJalvolorId = lead.getData())
                    // Tracking runs only after the link returns without throwing.
                    analyticsManager.mailboxEvents.trackThreadNew(isNew, isFromSuggestions, false)
                }
            }
        }
    }

    /**
     * Decides the empty view type corresponding to the selected folder.
     *
     * @param filter the filter view visibility state
     */
    private fun prepareEmptyView(filter: Boolean): EmptyView.EmptyViewType {
        // Precedence is the filter flag, then the folder. For example, with the filter hidden, the
        // Sent folder and email sync disabled, the result is MAIL_UNLOCK. Offline state only
        // matters for the inbox, and an unset folder type gives EMPTY.
        val folder = filterMode.value
        val isInbox = folder == InboxFType
        val isSentItems = folder == SentFType
        val isArchive = folder == ArchiveFType
        val isBcc = sessionPrefs.isEmailSyncEnabled
        val isOffline = connectivityChecker.isOffline()

        return when {
            filter -> EmptyView.EmptyViewType.MAIL_FILTER
            isInbox -> when {
                isOffline -> EmptyView.EmptyViewType.MAIL_OFFLINE
                !isBcc -> EmptyView.EmptyViewType.MAIL_INBOX_BCC
                else -> EmptyView.EmptyViewType.MAIL_INBOX
            }
            isSentItems -> if (isBcc) {
                EmptyView.EmptyViewType.MAIL_SENT
            } else {
                EmptyView.EmptyViewType.MAIL_UNLOCK
            }
            isArchive -> if (isBcc) {
                EmptyView.EmptyViewType.MAIL_ARCHIVE
            } else {
                EmptyView.EmptyViewType.MAIL_UNLOCK
            }
            else -> EmptyView.EmptyViewType.EMPTY
        }
    }

    /**
     * Any value other than the sent or archive constants, including null, maps to "inbox".
     */
    private fun folderForInboxType(inboxType: Int?): String {
        return when (inboxType) {
            SentFType -> "sent"
            ArchiveFType -> "archive"
            else -> "inbox"
        }
    }

    /**
     * Returns null for an empty list, a position at or beyond the size, a thread or folder list
     * that is null, the Sent folder, or a thread in neither folder. It returns false when the
     * thread is in "inbox" (checked first) and true when it is only in "archive". A negative
     * position such as -1 passes the size check and is read as index 0.
     */
    override fun canSwipe(swipedPosition: Int): Boolean? {
        folderThreads.value?.takeIf { it.isNotEmpty() && swipedPosition < it.size }?.let {
            val currentPosition = if (swipedPosition < 0) 0 else swipedPosition
            val currentThread = it[currentPosition]

            currentThread?.folders?.let { folders ->
                if (folderType.value == SentFType) {
                    return null
                }

                if (folders.contains("inbox")) {
                    return false
                }

                if (folders.contains("archive")) {
                    return true
                }
            }
        }

        return null
    }

    /**
     * Performs operations that depend on the threads' swipe.
     *
     * @param context the context of view
     * @param swipedPosition the adapter position of the swiped thread
     * @param swipeDir the direction of the swipe
     * @param threadId the id of swiped thread
     */
    @Suppress("LongMethod", "MagicNumber")
    override fun swipeThread(
        context: Activity,
        swipedPosition: Int,
        swipeDir: Int,
        inboxType: Int,
        inboxName: String,
        threadId: Long?,
        adapter: EmailThreadsAdapter,
        filterData: EmailFilter
    ) {
        // Without a thread id the swipe does nothing in either direction.
        if (threadId == null) {
            return
        }

        // A left swipe toggles archiving: a thread already in "archive" gets folder id 0,
        // otherwise 1. Undo writes 1 - newFolderId, so an archive (1) is undone with 0.
        if (swipeDir == ItemTouchHelper.LEFT) {
            val threads = folderThreads.value
            val isArchiveFolder = threads?.get(swipedPosition)?.folders?.contains("archive") ?: false
            val newFolderId = if (isArchiveFolder) 0 else 1

            archiveThread(threadId, newFolderId)

            // The thread is captured from the adapter before removeThread below, so undo can
            // reinsert the same item at its old position.
            val temporaryItems = adapter.getThread(swipedPosition)
            val textId = if (isArchiveFolder) Strings.movedToInbox else Strings.archived
            val undoTitle = Strings.undo

            SnackBarManager.showSnackBarButton(textId, undoTitle, 192) { _ ->
                viewModelScope.evaluateIn(coroutineContextProvider.io()) {
                    val restoreFolderId = 1 - newFolderId
                    useCase.setThreadArchived(threadId, restoreFolderId)

                    withContext(coroutineContextProvider.main()) {
                        if (temporaryItems != null) {
                            adapter.insertThread(temporaryItems, swipedPosition)
                        }
                    }
                }
            }

            // Sent items stay in the list
            if (inboxType != SentFType) {
                // Sent items are archived or restored but keep their row, so undo's insertThread
                // can add a second copy of the row for them.
                adapter.removeThread(swipedPosition)
            }
        }

        // A right swipe opens the linked deal first, then the linked lead, and the linking screen
        // only when the thread has neither.
        if (swipeDir == ItemTouchHelper.RIGHT) {
            val threadDealId = adapter.getThread(swipedPosition)?.dealId
            val threadLeadSvrId = adapter.getThread(swipedPosition)?.leadId
            when {
                threadDealId != null -> openDealOfThread(context, threadDealId)
                threadLeadSvrId != null -> openLeadByRemoteId(context, threadLeadSvrId)
                else -> openLinkDealScreen(context, threadId)
            }

            // Notifying a removal and an insert at the same position redraws the swiped row back
            // in place, since the item itself stays in the list.
            adapter.notifyItemRemoved(swipedPosition)
            adapter.notifyItemInserted(swipedPosition)

            FeatureUsagePreferences.recordFeatureUsage(context, FeatureUsagePreferences.Feature.EMAIL_SWIPE_TO_LINK_DEAL)
        }
    }

    /**
     * The deal is fetched on IO and opened on main; a missing deal, or one without a localId in
     * openDeal, opens nothing.
     */
    private fun openDealOfThread(context: Activity, id: Long) {
        analyticsManager.mailboxEvents.trackListSwipe(ListSwipeAction.OPEN_DEAL_DETAILS, AnalyticsSourceName)

        viewModelScope.evaluateSafely(coroutineContextProvider.io(), exceptionHandler) {
            dealsUseCase.fetchDeal(id)?.let {
                withContext(coroutineContextProvider.main()) {
                    openDeal(context, it)
                }
            }
        }
    }

    private fun openLeadByRemoteId(context: Activity, leadRemoteId: String) {
        analyticsManager.mailboxEvents.trackListSwipe(ListSwipeAction.OPEN_LEAD_DETAILS, AnalyticsSourceName)

        // This launch uses the default handler and Dispatchers.IO directly, not exceptionHandler
        // and the context provider used elsewhere.
        viewModelScope.evaluate {
            val entity = withContext(Dispatchers.IO) {
                leadDetailsRepository.getLeadByJalvolorId(leadRemoteId)
            }

            // A lead that is not found, or has no id, opens nothing; the analytics event above is
            // still sent.
            entity?.getId()?.let {
                val initArgs = LeadDetailsInitArgs(
                    it.toLong(),
                    entity.isActive,
                    AnalyticsSourceName
                )
                router.openLeadDetails(context, initArgs)
            }
        }
    }

    private fun openDeal(context: Activity, deal: Deal) {
        deal.localId?.let {
            router.openDealDetailsScreen(context, it.toLong(), AnalyticsSourceName)
        }
    }

    /**
     * Ids are loaded on IO for the thread; the linking screen is then opened for a result with
     * request code 1, so the result comes back to the calling Activity.
     */
    private fun openLinkDealScreen(context: Activity, threadId: Long) {
        viewModelScope.evaluateIn(coroutineContextProvider.io()) {
            val participantIds = useCase.loadThreadIdsFor(threadId)
            withContext(coroutineContextProvider.main()) {
                analyticsManager.mailboxEvents.trackListSwipe(
                    ListSwipeAction.LINK_A_DEAL_OR_LEAD,
                    AnalyticsSourceName
                )
                val initArgs = DealLeadLinkingInitArgs(participantIds, threadId)
                router.openActivityForResult(context, initArgs, 1, AnalyticsSourceName)
            }
        }
    }

    /**
     * flag is the folder id written by setThreadArchived: 1 archives and 0 moves back to the
     * inbox, as used by swipeThread.
     */
    fun archiveThread(threadId: Long, flag: Int) {
        viewModelScope.evaluateIn(coroutineContextProvider.io()) {
            useCase.setThreadArchived(threadId, flag)
        }
    }

    /**
     * Fire-and-forget: callers such as loadThreads and onEmailSent continue without waiting for
     * the refresh.
     */
    private fun refreshThreads() {
        viewModelScope.evaluateSafely(coroutineContextProvider.io(), exceptionHandler) {
            useCase.refreshMailConnections()
        }
    }

    override fun trackThreadsLoaded(nrOfMessagesLoaded: Int, folderName: String, source: String, requestTime: Long?) {
        analyticsManager.mailboxEvents.trackMailboxLoaded(nrOfMessagesLoaded, folderName, source, requestTime)
    }

    override fun threads(): MediatorLiveData<List<EmailThread>> = folderThreads

    override fun leadSelectionRequired(): SingleLiveEvent<Unit> = resetScrollPositionEvent

    /**
     * The folder comes from the current inbox type and its saved filter selection from session
     * prefs. loadRecentThreads launches its own coroutine, so this returns before the sync
     * finishes.
     */
    override suspend fun fetchOnDemandData() {
        val folder = folderForInboxType(filterMode.value)
        val filter = sessionPrefs.loadSelection(folder)

        loadRecentThreads(folder, filter.toFilterState())
    }

    companion object {
        private const val AnalyticsSourceName = "mail threads list"
        /**
         * filterMode values are compared against these three constants in prepareEmptyView,
         * folderForInboxType, canSwipe and swipeThread.
         */
        private const val InboxFType = 0
        private const val SentFType = 1
        private const val ArchiveFType = 2
    }

    /**
     * A null result leaves the current list untouched, but threadsLoaded is still set to true.
     */
    override fun loadRecentThreads(folder: String, filterData: EmailFilter?) {
        viewModelScope.evaluateSafely(Dispatchers.IO, exceptionHandler) {
            val recentThreads = useCase.syncFolderThreads(folder, filterData)

            withContext(Dispatchers.Main) {
                // A null sync result keeps the current list, while loading is still marked
                // finished.
                recentThreads?.let { folderThreads.value = it }
                threadsLoaded().value = true
            }
        }
    }

    override fun threadsLoaded(): MutableLiveData<Boolean> = isLoading

    override fun isProgressVisible(): Boolean = isRefreshing

    /**
     * threadsCount and unreadCount below both read the same unread mail count from session prefs.
     */
    override fun threadsCount(): LiveData<Int> = sessionPrefs.unreadMailCount

    override fun errors(): MutableLiveData<Throwable> = useCase.getErrorLiveData()

    override fun nextPageOffset(): LiveData<Int> = useCase.getStartIndexLiveData()

    override fun isLoadReported(): Boolean = loadReported

    override fun setLoadReported(reported: Boolean) {
        loadReported = reported
    }

    override fun getThreadAt(position: Int): EmailThread? = folderThreads.value?.getOrNull(position)

    override fun trackComposeClicked() {
        analyticsManager.mailboxEvents.trackNewEmailTriggered(AnalyticsSourceName)
    }

    override fun emailLimitWarning(): LiveData<Unit> = limitWarning

    override fun emailLimitReached(): LiveData<Unit> = limitReached

    /**
     * A sent mail or draft reaches the list through the next sync.
     */
    override fun onEmailSent(emailId: Long, linkedEntityId: Long?, sendContext: String?, sendOptions: String?) {
        // The arguments are ignored; only a mail-connection refresh is triggered.
        refreshThreads()
    }

    override fun onDraftSent(draftId: Long, linkedEntityId: Long?, sendContext: String?, sendOptions: String?) {
        refreshThreads()
    }

    override fun onScreenPaused() {
        setProgressVisible(false)
    }

    /**
     * These defaults are used when reloadThreads runs before any setFolderAndFilter call.
     */
    private var currentFolder = "inbox"
    private var currentFilter = EmailFilter(null, null, null, null, null, null, null, null, null)

    override val threadItems: LiveData<List<EmailThread>> get() = folderThreads
    override val emptyViewState: LiveData<EmptyView.EmptyViewType> get() = emptyMode
    override val refreshSignal = SingleLiveEvent<Boolean>()
    override val loading: LiveData<Boolean> get() = isLoading
    override val error: LiveData<Throwable> get() = errors()
    override val scrollSignal = SingleLiveEvent<Boolean>()
    override val messageCount: LiveData<Int> get() = threadsCount()
    override val unreadCount: LiveData<Int> get() = sessionPrefs.unreadMailCount

    /**
     * True whenever the use case's start-index LiveData currently holds a non-null value, and
     * false before it has emitted.
     */
    override fun hasMoreThreads(): Boolean = nextPageOffset().value != null

    override fun setFolderAndFilter(folder: String, filterData: EmailFilter) {
        currentFolder = folder
        currentFilter = filterData
    }

    override fun reloadThreads() {
        // A reload always starts at index 0 with the last folder and filter passed to
        // setFolderAndFilter.
        loadThreads(currentFolder, currentFilter, 0)
    }
}
