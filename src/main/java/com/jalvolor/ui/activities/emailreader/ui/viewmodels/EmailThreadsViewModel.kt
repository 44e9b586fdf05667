package com.jalvolor.ui.activities.emailreader.ui.viewmodels

import analytics.AnalyticsManager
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
import com.jalvolor.common.util.evaluate
import com.jalvolor.common.util.evaluateIn
import com.jalvolor.common.util.evaluateSafely
import com.jalvolor.common.util.evaluateSafelyOn
import com.jalvolor.common.util.evaluateWithHandler
import com.jalvolor.domain.emailreader.EmailReaderDealsUsecase
import com.jalvolor.domain.emailreader.EmailThreadsUseCase
import com.jalvolor.models.Deal
import com.jalvolor.repositories.LeadDetailsRepositoryImpl
import com.jalvolor.repositories.UserSelfRepository
import com.jalvolor.sharedpreferences.main.SessionPrefs
import com.jalvolor.ui.activities.emailreader.ui.threads.EmailThreadsAdapter
import com.jalvolor.ui.activities.emailreader.ui.threads.filter.loadSavedFilter
import com.jalvolor.ui.activities.emailreader.ui.threads.filter.toEmailFilter
import com.jalvolor.utils.attachSource
import coroutines.CoroutineContextProvider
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
import navigation.Router
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import app.filters.ChangesTrigger
import resources.Strings
import session.SessionTools
import snackbar.SnackBarManager

@Suppress("TooManyFunctions", "LargeClass")
class EmailThreadsViewModel(
    override val di: DI
) : OnDemandDataViewModel(di.direct.instance(), di.direct.instance()), ThreadListView, DIAware {

    private val session: SessionTools by instance()
    private val sessionPrefs: SessionPrefs by instance()
    private val useCase: EmailThreadsUseCase by instance()
    private val coroutineContextProvider: CoroutineContextProvider by instance()
    private val dealsUseCase: EmailReaderDealsUsecase by instance()
    private val leadDetailsRepository: LeadDetailsRepositoryImpl by instance()
    private val changesTrigger: ChangesTrigger by instance()
    private val router: Router by instance()
    private val analyticsManager: AnalyticsManager by instance()
    private val userSelfRepository: UserSelfRepository by instance()

    private var isRefreshing = false
    private var pagedData: LiveData<List<EmailThread>>? = null
    private var nextPageToken = 0L
    private var isFirstTime = AtomicBoolean(true)

    private val folderThreads = MediatorLiveData<List<EmailThread>>()
    private val isLoading = MutableLiveData<Boolean>()
    private val isSyncing = MutableLiveData<Boolean>()
    private val emptyMode = MutableLiveData<EmptyView.Type>()
    private val filterMode = MutableLiveData<Int>()
    private val _dealSelectionRequired = SingleLiveEvent<Boolean>()
    private val resetScrollPositionEvent = SingleLiveEvent<Unit>()

    /**
     * Runs on whatever thread failed, so it uses postValue. Marking threads as loaded here ends
     * the loading state even when a load throws.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        threadsLoaded().postValue(true)
        CrashReporter.report(exception)
    }

    override val dealSelectionRequired: SingleLiveEvent<Boolean>
        get() = _dealSelectionRequired

    override val emptyState: MutableLiveData<EmptyView.Type>
        get() = emptyMode

    override val folderType: MutableLiveData<Int>
        get() = filterMode

    override fun setFilterVisible(filter: Boolean) {
        // Reads filterMode at call time. If this is called before setInboxType, the empty view
        // reflects the previous folder.
        emptyMode.value = prepareEmptyView(filter)
    }

    override fun setInboxType(type: Int) {
        filterMode.value = type
    }

    override fun clearError() {
        useCase.errors.value = null
    }

    /**
     * Loads a new page of email threads with UI updates.
     *
     * @param folder the name of the folder (inbox, sent, archive)
     * @param filterData the filter to apply
     * @param start the start index of the page to be loaded
     */
    @Suppress("MagicNumber")
    override fun loadThreads(folder: String, filterData: EmailFilter?, start: Int) {
        // Resets the empty view while the new page loads.
        emptyMode.value = EmptyView.Type.EMPTY
        // Detaches the previous page source so that only the newest page keeps feeding
        // folderThreads.
        pagedData?.let { folderThreads.removeSource(it) }

        viewModelScope.evaluateWithHandler(exceptionHandler) {
            val extractedData = withContext(coroutineContextProvider.io()) {
                delay(500)
                val source = useCase.getThreads(folder, filterData, start)

                // Kept so the next loadThreads call can detach this source.
                pagedData = source
                // Starts the sync as a separate coroutine. It is not awaited before the page is
                // returned.
                refreshThreads()

                // getAndSet makes the recent-threads load run only on the first loadThreads call
                // in this ViewModel's lifetime, even if two calls overlap.
                if (isFirstTime.getAndSet(false)) {
                    loadRecentThreads(folder, filterData)
                }
                source
            }

            withContext(coroutineContextProvider.main()) {
                folderThreads.attachSource(extractedData) { list ->
                    val visibleThreads = list.filter { !it.isHidden && !it.isTrashed }
                    visibleThreads.forEach { thread ->
                        if (thread.linkStatus == "deleted") {
                            thread.updateLinkStatus(null)
                        }
                    }
                    folderThreads.value = visibleThreads
                }
                // Set only after the new source is attached, so observers see the attached page.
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
        // Only stored here. isProgressVisible reads it back.
        isRefreshing = refreshing
    }

    override fun clearThreads() {
        viewModelScope.evaluateSafely(coroutineContextProvider.io(), exceptionHandler) {
            changesTrigger.trigger()
        }
    }

    override fun refreshInbox() {
        analyticsManager.emailTracker().trackRefresh(AnalyticsSourceName)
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
            val dealOrNull = dealsUseCase.getDealBySqlId(dealSqlId)

            dealOrNull?.let { deal ->
                if (deal.remoteId == null && ConnectivityChecker(session.context).isOffline()) {
                    _dealSelectionRequired.call()
                    return@evaluateSafely
                }

                withContext(coroutineContextProvider.io()) {
                    // When threadId is null, nextPageToken is used instead. It starts at 0.
                    useCase.linkThread(threadId ?: nextPageToken, deal.remoteId)
                }

                analyticsManager.emailTracker().trackDealLinked(
                    deal.analyticsId,
                    isNew,
                    isFromSuggestions,
                    deal.analyticsLabel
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
                if (lead.remoteId == null && ConnectivityChecker(session.context).isOffline()) {
                    // Same offline rule as for deals. Here it is signalled through
                    // leadSelectionRequired().
                    leadSelectionRequired().call()
                    return@evaluateSafely
                }

                withContext(coroutineContextProvider.io()) {
                    useCase.linkThread(threadId ?: nextPageToken, leadRemoteId = lead.remoteId)
                    // Tracking runs only after linkThread returns without throwing.
                    analyticsManager.emailTracker().trackLeadLinked(isNew, isFromSuggestions, lead.analyticsId)
                }
            }
        }
    }

    /**
     * Decides the empty view type corresponding to the selected folder.
     *
     * @param filter the filter view visibility state
     */
    private fun prepareEmptyView(filter: Boolean): EmptyView.Type {
        val folder = filterMode.value
        val isInbox = folder == InboxFType
        val isSentItems = folder == SentFType
        val isArchive = folder == ArchiveFType
        val isBcc = sessionPrefs.isEmailSyncEnabled()
        val isOffline = ConnectivityChecker(session.context).isOffline()

        // Branch order matters. A visible filter wins over any folder. In the inbox, offline is
        // checked before sync. Sent and Archive show MAIL_UNLOCK when email sync is off. A null or
        // unknown folder gives EMPTY.
        return when {
            filter -> EmptyView.Type.MAIL_FILTER
            isInbox -> when {
                isOffline -> EmptyView.Type.MAIL_OFFLINE
                !isBcc -> EmptyView.Type.MAIL_INBOX_BCC
                else -> EmptyView.Type.MAIL_INBOX
            }
            isSentItems -> if (isBcc) {
                EmptyView.Type.MAIL_SENT
            } else {
                EmptyView.Type.MAIL_UNLOCK
            }
            isArchive -> if (isBcc) {
                EmptyView.Type.MAIL_ARCHIVE
            } else {
                EmptyView.Type.MAIL_UNLOCK
            }
            else -> EmptyView.Type.EMPTY
        }
    }

    /**
     * A null or unknown type falls back to "inbox".
     */
    private fun folderForInboxType(inboxType: Int?): String {
        return when (inboxType) {
            SentFType -> "sent"
            ArchiveFType -> "archive"
            else -> "inbox"
        }
    }

    /**
     * Returns null when no decision can be made: empty list, position past the end, no folders,
     * the Sent folder, or folders holding neither "inbox" nor "archive". "inbox" is checked before
     * "archive", so a thread in both gives false.
     */
    override fun canSwipe(swipedPosition: Int): Boolean? {
        folderThreads.value?.takeIf { it.isNotEmpty() && swipedPosition < it.size }?.let {
            // A negative position is clamped to 0. The upper bound is already enforced by takeIf.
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
        filterData: EmailFilter?
    ) {
        // A swipe with no thread id is ignored in both directions.
        if (threadId == null) {
            return
        }

        if (swipeDir == ItemTouchHelper.LEFT) {
            val threads = folderThreads.value
            // Chooses the folder flag from the thread's current folders. A thread already in
            // "archive" gets 0 and moves back; any other thread gets 1.
            val isArchiveFolder = threads?.get(swipedPosition)?.folders?.contains("archive") ?: false
            val newFolderId = if (isArchiveFolder) 0 else 1

            archiveThread(threadId, newFolderId)

            // Captured before removeThread so that undo can reinsert the same item at the same
            // position.
            val temporaryItems = adapter.getThreadAt(swipedPosition)
            val textId = if (isArchiveFolder) Strings.movedToInbox else Strings.archived
            val undoTitle = Strings.undo

            SnackBarManager.showSnackBarButton(textId, undoTitle, 192) {
                viewModelScope.evaluateIn(coroutineContextProvider.io()) {
                    // Flips the flag back for undo: 1 becomes 0, and 0 becomes 1.
                    val restoreFolderId = 1 - newFolderId
                    useCase.setArchiveFlag(threadId, restoreFolderId)

                    withContext(coroutineContextProvider.main()) {
                        if (temporaryItems != null) {
                            adapter.restoreThread(temporaryItems, swipedPosition)
                        }
                    }
                }
            }

            // Sent items stay in the list
            if (inboxType != SentFType) {
                adapter.removeThread(swipedPosition)
            }
        }

        if (swipeDir == ItemTouchHelper.RIGHT) {
            // A linked deal takes precedence over a linked lead. With neither, the linking screen
            // opens.
            val threadDealId = adapter.getThreadAt(swipedPosition)?.dealId
            val threadLeadSvrId = adapter.getThreadAt(swipedPosition)?.leadRemoteId
            when {
                threadDealId != null -> openDealOfThread(context, threadDealId)
                threadLeadSvrId != null -> openLeadByRemoteId(context, threadLeadSvrId)
                else -> openLinkDealScreen(context, threadId)
            }

            // A right swipe never removes the row. Removing and reinserting at the same position
            // makes the swiped row redraw back in place.
            adapter.notifyItemRemoved(swipedPosition)
            adapter.notifyItemInserted(swipedPosition)

            FeatureUsagePreferences.markUsed(context, FeatureUsagePreferences.Feature.EMAIL_SWIPE_TO_LINK_DEAL)
        }
    }

    private fun openDealOfThread(context: Activity, id: Long) {
        analyticsManager.emailTracker().trackSwipeAction(ListSwipeAction.OPEN_DEAL_DETAILS, AnalyticsSourceName)

        viewModelScope.evaluateSafely(coroutineContextProvider.io(), exceptionHandler) {
            dealsUseCase.getDealById(id)?.let {
                withContext(coroutineContextProvider.main()) {
                    openDeal(context, it)
                }
            }
        }
    }

    private fun openLeadByRemoteId(context: Activity, leadRemoteId: String) {
        analyticsManager.emailTracker().trackSwipeAction(ListSwipeAction.OPEN_LEAD_DETAILS, AnalyticsSourceName)

        viewModelScope.evaluate {
            val entity = withContext(Dispatchers.IO) {
                leadDetailsRepository.getLeadByRemoteId(leadRemoteId)
            }

            // Nothing opens if the lead is not found locally or has no local id.
            entity?.localId?.let {
                val initArgs = LeadDetailsInitArgs(
                    it.toLong(),
                    entity.title,
                    AnalyticsSourceName
                )
                router.openLeadDetails(context, initArgs)
            }
        }
    }

    private fun openDeal(context: Activity, deal: Deal) {
        // A deal without a local id is not opened.
        deal.localId?.let {
            router.openDealDetails(context, it.toLong(), AnalyticsSourceName)
        }
    }

    private fun openLinkDealScreen(context: Activity, threadId: Long) {
        viewModelScope.evaluateIn(coroutineContextProvider.io()) {
            val participantIds = useCase.getParticipantIds(threadId)
            withContext(coroutineContextProvider.main()) {
                analyticsManager.emailTracker().trackSwipeAction(
                    ListSwipeAction.LINK_A_DEAL_OR_LEAD,
                    AnalyticsSourceName
                )
                val initArgs = DealLeadLinkingInitArgs(participantIds, threadId)
                router.openDealLeadLinking(context, initArgs, 1, AnalyticsSourceName)
            }
        }
    }

    fun archiveThread(threadId: Long, flag: Int) {
        viewModelScope.evaluateIn(coroutineContextProvider.io()) {
            useCase.setArchiveFlag(threadId, flag)
        }
    }

    private fun refreshThreads() {
        viewModelScope.evaluateSafely(coroutineContextProvider.io(), exceptionHandler) {
            useCase.syncThreads()
        }
    }

    fun refreshUserSelfOnSessionStart(session: SessionTools) {
        viewModelScope.evaluateSafely(coroutineContextProvider.io(), exceptionHandler) {
            userSelfRepository.refresh()
        }
    }

    override fun trackThreadsLoaded(nrOfMessagesLoaded: Int, folderName: String, source: String, requestTime: Long?) {
        analyticsManager.emailTracker().logThreadsLoaded(nrOfMessagesLoaded, folderName, source, requestTime)
    }

    override fun threads(): MediatorLiveData<List<EmailThread>> = folderThreads

    override fun leadSelectionRequired(): SingleLiveEvent<Unit> = resetScrollPositionEvent

    override suspend fun fetchOnDemandData() {
        // Uses the folder currently selected in filterMode and the filter saved for that folder.
        val folder = folderForInboxType(filterMode.value)
        val filter = loadSavedFilter(sessionPrefs, folder)

        loadRecentThreads(folder, toEmailFilter(filter))
    }

    companion object {
        private const val AnalyticsSourceName = "mail threads list"
        private const val InboxFType = 0
        private const val SentFType = 1
        private const val ArchiveFType = 2
    }

    /**
     * A null result leaves the current list untouched, but threadsLoaded is still set to true.
     * Each call also refreshes the current user.
     */
    override fun loadRecentThreads(folder: String, filterData: EmailFilter?) {
        viewModelScope.evaluateSafelyOn(exceptionHandler, Dispatchers.IO) {
            val recentThreads = useCase.getRecentThreads(folder, filterData)
            refreshUserSelfOnSessionStart(session)

            withContext(Dispatchers.Main) {
                recentThreads?.let { folderThreads.value = it }
                threadsLoaded().value = true
            }
        }
    }

    override fun threadsLoaded(): MutableLiveData<Boolean> = isLoading

    override fun isProgressVisible(): Boolean = isRefreshing

    override fun threadsCount(): MutableLiveData<Int> = useCase.threadsCount

    override fun errors(): MutableLiveData<Throwable> = useCase.errors
}
