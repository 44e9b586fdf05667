/*
 * Backs the email thread screen: it takes a thread id from DI, loads that thread's row, message
 * ids, messages and linked deal and lead, and exposes them as LiveData plus one Flow. The thread
 * row in emailThreadLiveData drives everything linked: each new value re-runs the deal and lead
 * lookups through switchMap, whose shared mergers feed dealLeadPairLiveData. Lookups are launched
 * in viewModelScope off the main thread and their results posted back. Link changes go through
 * linkDealAndLead, which stores the ids and posts an updated thread, restarting those lookups. A
 * thread id of -1 means no thread, and the thread-bound sources are then empty MutableLiveData
 * that never emit.
 */
package com.jalvolor.ui.activities.emailreader.ui.messages

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.jalvolor.MenuIds
import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.base.business.data.session.SessionTools
import com.jalvolor.base.presentation.core.OnDemandDataViewModel
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.common.util.launchOnDispatcher
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.domain.emailreader.EmailMessagesUseCase
import com.jalvolor.domain.emailreader.EmailMessageCallback
import com.jalvolor.repositories.DealRepository as EmailReaderDealsUsecase
import com.jalvolor.domain.emailreader.EmailThreadManager
import com.jalvolor.models.Deal
import app.lead2.Lead
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.EmailThreadRepository as EmailRepository
import com.jalvolor.repositories.LeadDetailsRepositoryImpl
import com.jalvolor.sharedpreferences.main.SessionPrefs
import app.mail.messages.MailActions
import id.CoroutineContextProvider
import app.email.EmailMessage
import app.email.EmailThread
import app.email.EmailThreadParties
import com.jalvolor.ui.activities.emailreader.ui.messages.ThreadEvent as SingleLiveEvent
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import menu.ReaderMenuIds
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import labels.StringIds
import snackbar.SnackBarManager

/**
 * The members after onMenuItemSelected expose the same state under the message screen's names and
 * add the single-message mode.
 */
class EmailThreadViewModel(override val di: DI) :
    OnDemandDataViewModel(di.direct.instance(), di.direct.instance()), MessageThreadView, DIAware {

    /**
     * Only stored by setCurrentDealId and returned by currentDealId(); nothing else in the class
     * reads it.
     */
    private var currentDealId: Long? = null
    private var searchText: String? = null

    private val session: SessionTools by instance()
    private val sessionPrefs: SessionPrefs by instance()
    /**
     * Read eagerly while the object is built, unlike the lazy by-instance properties. As a var it
     * can be changed by setThreadId, but hasThreadId and every source chosen below keep the value
     * seen at construction.
     */
    internal var threadId: Long = di.direct.instance(tag = "thread_id_binding_key")
    private val emailRepository: EmailRepository by instance()
    private val emailMessagesUseCase: EmailMessagesUseCase by instance()
    internal val emailThreadsUseCase: EmailThreadManager by instance()
    internal val dealRepository: DealRepository by instance()
    internal val leadDetailsRepository: LeadDetailsRepositoryImpl by instance()
    private val emailReaderDealsUsecase: EmailReaderDealsUsecase by instance()
    private val mailActions: MailActions by instance(tag = "mail_actions_binding_key")
    private val coroutineContextProvider: CoroutineContextProvider by instance()
    /**
     * Swallows every exception, so a coroutine launched with it that fails just ends without any
     * error event.
     */
    internal val exceptionHandler = CoroutineExceptionHandler { _, _ -> }
    private val analyticsManager: AnalyticsManager by instance()

    private val selectedMessagesLiveData = MutableLiveData<List<Long>>()
    /**
     * Fixed once at construction; refreshFromDeal also checks it, so a view model built with -1
     * never loads messages even after setThreadId.
     */
    private val hasThreadId = threadId != -1L
    /**
     * With a thread this is the very object loadThreadDeals posts to, so the deal ids reach
     * selectedMessageIds(). Without a thread it is a separate LiveData that nothing posts.
     */
    private val pendingMessagesIds = if (hasThreadId) selectedMessagesLiveData else MutableLiveData<List<Long>>()
    private val threadMessageIdsLiveData = MutableLiveData<List<Long>>()
    override val dealActionEvent = SingleLiveEvent()
    override val leadActionEvent = SingleLiveEvent()

    /**
     * The thread's parties: reply and reply-all need a value here, and each emission also
     * re-triggers hasSingleSelectedFlow.
     */
    val settingsLiveData: LiveData<EmailThreadParties> =
        if (hasThreadId) {
            emailThreadsUseCase.getSettings(threadId)
        } else {
            MutableLiveData()
        }

    /**
     * Nothing is posted when getByLocalId returns null. The LiveData then stays unset, so the
     * switchMaps below never run and the deal, lead and pair LiveData never emit.
     */
    override val emailThreadLiveData: MutableLiveData<EmailThread?> =
        if (hasThreadId) {
            MutableLiveData<EmailThread?>().apply {
                viewModelScope.launchOnDispatcher(coroutineContextProvider.io(), exceptionHandler) {
                    emailRepository.getByLocalId(threadId)?.let {
                        postValue(it)
                    }
                }
            }
        } else {
            MutableLiveData()
        }

    /**
     * One merger instance is returned for every thread value, so switchMap keeps the same source
     * and only its content changes between threads.
     */
    private val dealMerger = MediatorLiveData<Deal?>()
    private val leadMerger = MediatorLiveData<Lead?>()
    /**
     * Example: a thread with dealJalvolorId 42 and status "open" starts a fetch of deal 42. A null
     * id or status "deleted" starts none.
     */
    override val dealLiveData: LiveData<Deal?> = emailThreadLiveData.switchMap { emailThread ->
        loadDealLiveData(emailThread?.dealJalvolorId, emailThread?.dealStatus)
    }
    /**
     * Empty or null lead ids start no fetch; clearLead relies on this by storing "".
     */
    override val leadLiveData: LiveData<Lead?> = emailThreadLiveData.switchMap { emailThread ->
        loadLeadLiveData(emailThread?.leadJalvolorId)
    }

    // Emits only once both the deal and the lead have delivered a value.
    override val dealLeadPairLiveData: MediatorLiveData<Pair<Deal?, Lead?>> =
        MediatorLiveData<Pair<Deal?, Lead?>>().apply {
            // The flags live only inside this apply block, so a value from one source before the
            // other has emitted just sets its flag. Example: the deal arrives first and nothing is
            // emitted; the lead then arrives and the pair (deal, lead) is set. After that, every
            // change from either side emits a pair built with the other side's current value.
            var dealEmitted = false
            var leadEmitted = false
            addSource(dealLiveData) { deal ->
                dealEmitted = true
                if (leadEmitted) {
                    value = Pair(deal, leadLiveData.value)
                }
            }
            addSource(leadLiveData) { lead ->
                leadEmitted = true
                if (dealEmitted) {
                    value = Pair(dealLiveData.value, lead)
                }
            }
        }

    override val navigationEvent = SingleLiveEvent()
    override val errorEvent = SingleLiveEvent()
    override val loadingEvent = SingleLiveEvent()
    /**
     * Fed by at most one message source at a time, which refreshFromDeal swaps in;
     * threadMessagesSource remembers that source for the next swap.
     */
    override val threadItemsLiveData = MediatorLiveData<List<EmailMessage>>()
    private var threadMessagesSource: LiveData<*>? = null
    /**
     * Set by onDealSelected with the id of a message that has just been expanded.
     */
    override val expandedMessageId = MutableLiveData<Long>()

    override val analyticsUnreadCount: LiveData<Int> =
        if (hasThreadId) {
            emailThreadsUseCase.getThreadUnreadCount(threadId)
        } else {
            MutableLiveData()
        }

    /**
     * Emits only after both LiveData have emitted at least once, then again on each change of
     * either. Example: 3 messages gives true, 0 messages gives true, 1 message by the session user
     * gives true, and 1 message by anyone else gives false.
     */
    override val hasSingleSelectedFlow: Flow<Boolean> =
        combine(threadItemsLiveData.asFlow(), settingsLiveData.asFlow()) { messages, _ ->
            messages.size != 1 || messages.firstOrNull()?.userId == session.userId
        }.flowOn(coroutineContextProvider.io())

    /**
     * Runs after the properties declared above it. Both calls only launch coroutines and return at
     * once; the messages themselves arrive only through refreshFromDeal.
     */
    init {
        loadThreadDeals()
        loadThreadMessages(threadId = threadId)
    }

    /**
     * The parameter shadows the property; the ids land in threadMessageIdsLiveData, which
     * getThreadMessageIdsLiveData returns.
     */
    private fun loadThreadMessages(threadId: Long) {
        viewModelScope.launchOnDispatcher(coroutineContextProvider.io(), exceptionHandler) {
            val ids = emailThreadsUseCase.loadThreadIdsFor(threadId)
            threadMessageIdsLiveData.postValue(ids)
        }
    }

    /**
     * Chains the two private extensions at the end of the class. getThreadDeals yields at most one
     * deal, refreshDeals keeps its remote id, and that list ends up in selectedMessagesLiveData,
     * e.g. [7] for a deal with jalvolorId 7 or [] when the thread has no deal.
     */
    private fun loadThreadDeals() {
        viewModelScope.launchOnDispatcher(coroutineContextProvider.io()) {
            val deals = emailReaderDealsUsecase.getThreadDeals(threadId)
            emailReaderDealsUsecase.refreshDeals(deals) { dealIds ->
                selectedMessagesLiveData.postValue(dealIds)
            }
        }
    }

    private fun loadDealLiveData(dealJalvolorId: Long?, dealStatus: String?): LiveData<Deal?> {
        if (dealJalvolorId != null && dealStatus != "deleted") {
            viewModelScope.launchWithHandler(exceptionHandler) {
                withContext(coroutineContextProvider.io()) {
                    dealMerger.postValue(dealRepository.fetchDeal(dealJalvolorId))
                }
            }
        } else if (dealMerger.value == null) {
            // Reached only when no fetch is started and the merger holds null or nothing yet.
            // Setting null still emits, so the pair can complete, while a deal already held is
            // left as it is.
            dealMerger.value = null
        }
        return dealMerger
    }

    private fun loadLeadLiveData(leadJalvolorId: String?): LiveData<Lead?> {
        if (!leadJalvolorId.isNullOrEmpty()) {
            viewModelScope.launchWithHandler(exceptionHandler) {
                withContext(coroutineContextProvider.io()) {
                    leadMerger.postValue(leadDetailsRepository.getLeadByJalvolorId(leadJalvolorId))
                }
            }
        } else if (leadMerger.value == null) {
            leadMerger.value = null
        }
        return leadMerger
    }

    /**
     * Marks the stored thread read, then lowers the session-wide unread counter only if it is
     * positive and the in-memory thread still had readFlag 0. Example: a count of 5 on an unread
     * thread becomes 4; an already-read thread leaves 5; a count of 0 is never lowered.
     */
    private fun updateUnreadCount() {
        viewModelScope.launchOnDispatcher(coroutineContextProvider.io()) {
            emailThreadsUseCase.updateThreadDetails(threadId, readFlag = 1)
            sessionPrefs.unreadThreadsCount.value?.let { unreadCount ->
                if (unreadCount > 0 && emailThreadLiveData.value?.readFlag == 0) {
                    sessionPrefs.setUnreadThreadsCount(unreadCount - 1)
                }
            }
        }
    }

    override fun getThreadMessageIdsLiveData(): MutableLiveData<List<Long>> = threadMessageIdsLiveData

    /**
     * A missing local lead ends the coroutine with no event. A lead without a remote id while
     * offline fires leadActionEvent and links nothing; otherwise its remote id is linked and the
     * opening is tracked.
     */
    override fun openLead(leadLocalId: Long, isNew: Boolean, isFromSuggestions: Boolean) {
        viewModelScope.launchOnDispatcher(coroutineContextProvider.io(), exceptionHandler) {
            val leads = leadDetailsRepository.findLocalLeadByLocalId(leadLocalId) ?: return@launchOnDispatcher

            if (leads.jalvolorId == null && ConnectivityChecker(session.context).isOffline()) {
                leadActionEvent.call()
                return@launchOnDispatcher
            }

            linkDealAndLead(leadJalvolorId = leads.jalvolorId)
            analyticsManager.threadEvents().trackLeadOpened(isNew, isFromSuggestions, leads.isArchived)
        }
    }

    override fun getSearchText() = searchText

    override fun setSearchText(text: String?) {
        searchText = text
    }

    /**
     * With a thread id set, this removes the thread's stored data; with -1 it does nothing.
     */
    override suspend fun fetchOnDemandData() {
        if (threadId != -1L) {
            emailThreadsUseCase.removeThreadData(threadId)
        }
    }

    /**
     * Matches the id against message ids in the current list. It expands the first match in place,
     * without emitting a new list, and publishes the id; a message already expanded, or no match,
     * changes nothing.
     */
    override fun onDealSelected(dealId: Long?) {
        threadItemsLiveData.value?.filter { it.id == dealId }?.firstOrNull()?.let { email ->
            if (!email.isExpanded) {
                email.isExpanded = true
                dealId?.let { expandedMessageId.value = it }
            }
        }
    }

    override fun onPrimaryActionClicked() {
        analyticsManager.threadEvents().trackThreadDealStatus()
    }

    /**
     * The deal is linked to the thread and also posted straight into the switchMap result,
     * bypassing dealMerger. The link posts a new thread, which starts another fetch through
     * dealMerger.
     */
    override fun loadDealByRemoteId(dealRemoteId: Long) {
        viewModelScope.launchOnDispatcher(coroutineContextProvider.io(), exceptionHandler) {
            val deal = dealRepository.fetchDeal(dealRemoteId)
            if (deal != null) {
                linkDealAndLead(dealJalvolorId = deal.jalvolorId)
                (dealLiveData as MutableLiveData<Deal?>).postValue(deal)
            }
        }
    }

    override fun onViewReady() {}

    /**
     * Same flow as openLead: an offline deal with no remote id fires dealActionEvent instead of
     * linking.
     */
    override fun openDeal(dealSqlId: Long, isNew: Boolean, isFromSuggestions: Boolean) {
        viewModelScope.launchOnDispatcher(Dispatchers.IO) {
            val newDeal = dealRepository.getByLocalId(dealSqlId) ?: return@launchOnDispatcher

            if (newDeal.jalvolorId == null && ConnectivityChecker(session.context).isOffline()) {
                dealActionEvent.call()
                return@launchOnDispatcher
            }

            linkDealAndLead(dealJalvolorId = newDeal.jalvolorId)
            analyticsManager.threadEvents().trackDealOpened(newDeal.status, isNew, isFromSuggestions, newDeal.isDeleted)
        }
    }

    override fun onDealDeletedChanged(isDeleted: Boolean) {
        analyticsManager.threadEvents().trackThreadDeleted(isDeleted)
    }

    /**
     * Fetches the messages LiveData in the background, then swaps it in on the main thread, where
     * MediatorLiveData sources must be added. The old source is removed first, otherwise it would
     * keep overwriting the list. Marking the thread read comes last.
     */
    override fun refreshFromDeal() {
        if (hasThreadId) {
            viewModelScope.launchWithHandler(exceptionHandler) {
                val messages = withContext(coroutineContextProvider.io()) {
                    emailMessagesUseCase.getThreadMessages(threadId)
                }
                withContext(coroutineContextProvider.main()) {
                    threadMessagesSource?.let { threadItemsLiveData.removeSource(it) }
                    threadMessagesSource = messages
                    threadItemsLiveData.addSource(messages) { threadItemsLiveData.value = it }
                }
                withContext(coroutineContextProvider.io()) {
                    // updateUnreadCount launches its own coroutine, so this block returns before
                    // the read flag is stored.
                    updateUnreadCount()
                }
            }
        }
    }

    /**
     * Tracks the unlink with the current deal's deleted flag, which is false when no deal is held.
     * It then stores -1 as the thread's deal id and clears the shown deal at once, so this must
     * run on the main thread.
     */
    override fun clearDeal() {
        val deal = dealLiveData.value
        analyticsManager.threadEvents().trackThreadUnlinked(deal?.isDeleted ?: false)
        linkDealAndLead(dealJalvolorId = -1L)
        (dealLiveData as MutableLiveData<Deal?>).value = null
    }

    override fun openLeadByRemoteId(leadRemoteId: String) {
        viewModelScope.launchOnDispatcher(coroutineContextProvider.io(), exceptionHandler) {
            val lead = leadDetailsRepository.getLeadByJalvolorId(leadRemoteId)
            if (lead != null) {
                linkDealAndLead(leadJalvolorId = lead.jalvolorId)
                (leadLiveData as MutableLiveData<Lead?>).postValue(lead)
            }
        }
    }

    /**
     * Storing "" keeps loadLeadLiveData from fetching a lead once the thread row is posted again.
     */
    override fun clearLead() {
        val lead = leadLiveData.value
        analyticsManager.threadEvents().trackThreadUnlinked(lead?.isArchived ?: false)
        linkDealAndLead(leadJalvolorId = "")
        (leadLiveData as MutableLiveData<Lead?>).value = null
    }

    override fun currentDealId() = currentDealId

    override fun setCurrentDealId(dealId: Long?) {
        this.currentDealId = dealId
    }

    /**
     * Both fields of the stored thread and the in-memory copy take the arguments as given, so a
     * call naming only one id sets the other to whatever the caller or a default supplies. If no
     * thread is loaded yet, null is posted and the switchMaps start no lookup.
     */
    override fun linkDealAndLead(dealJalvolorId: Long?, leadJalvolorId: String?) {
        viewModelScope.launchOnDispatcher(coroutineContextProvider.io(), exceptionHandler) {
            emailThreadsUseCase.updateThreadDetails(threadId, dealJalvolorId, leadJalvolorId)
            emailThreadLiveData.postValue(
                emailThreadLiveData.value?.copy(
                    dealJalvolorId = dealJalvolorId,
                    leadJalvolorId = leadJalvolorId
                )
            )
        }
    }

    /**
     * Launched on the main context: a loaded callback sets loadingEvent, even for a null message,
     * and a failure sets errorEvent.
     */
    override fun deleteMessage(messageId: Long) {
        viewModelScope.launchOnDispatcher(coroutineContextProvider.main()) {
            val messageListener = object : EmailMessageCallback {
                override fun onMessageLoaded(message: EmailMessage?) {
                    loadingEvent.value = true
                }

                override fun onFailure() {
                    errorEvent.value = true
                }
            }
            emailMessagesUseCase.fetchMailMessage(messageListener, messageId)
        }
    }

    /**
     * Success sets loadingEvent and tracks the thread as deleted; failure sets errorEvent.
     */
    override fun markThreadAsRead() {
        emailThreadsUseCase.verifyThreadAndNotify(threadId, object : OperationCallback {
            override fun onSuccess() {
                loadingEvent.value = true
                analyticsManager.threadEvents().trackThreadDeleted(true)
            }

            override fun onFailure() {
                errorEvent.value = true
            }
        })
    }

    /**
     * A flag of 0 stores the thread as unarchived and picks the unarchived text; any other flag
     * picks the archived text. Example: a flag of 1 archives, and undo writes 0.
     */
    override fun showBulkActionResult(flag: Int) {
        viewModelScope.launchOnDispatcher(coroutineContextProvider.io()) {
            emailThreadsUseCase.setThreadArchived(threadId, flag)
            val titleId = if (flag == 0) StringIds.threadUnarchivedMessage else StringIds.threadArchivedMessage
            // NonCancellable replaces the scope's job, so the undo write is not a child of
            // viewModelScope and still runs after the view model is cleared.
            SnackBarManager.showDelayedSnackBarButton(titleId, StringIds.undoLabel, 192) { _ ->
                viewModelScope.launch(coroutineContextProvider.io() + NonCancellable) {
                    emailThreadsUseCase.setThreadArchived(threadId, if (flag == 0) 1 else 0)
                }
            }
            loadingEvent.postValue(true)
        }
    }

    /**
     * Acts on the last message in the list, so an unset or empty list does nothing. Reply and
     * reply-all also need the parties loaded; unknown item ids are ignored.
     */
    override fun onMenuItemSelected(itemId: Int) {
        val context: Context = session.context
        val message = threadItemsLiveData.value?.takeIf { it.isNotEmpty() }?.last()

        when (itemId) {
            MenuIds.actionReply -> {
                message?.let { it ->
                    settingsLiveData.value?.let { parties ->
                        mailActions.reply(context, it, parties)
                    }
                }
            }

            ReaderMenuIds.actionReplyAll -> {
                message?.let { it ->
                    settingsLiveData.value?.let { parties ->
                        mailActions.replyAll(context, it, parties)
                    }
                }
            }

            MenuIds.actionForward -> {
                message?.let { it -> mailActions.forward(context, it, true) }
            }
            else -> {}
        }
    }

    // The message screen's (EmailMessagesActivity) names for what this view model holds.
    private val finishEvent = SingleLiveEvent()
    private val linkErrorEvent = SingleLiveEvent()
    private val linkInfoEvent = SingleLiveEvent()
    private val removeMessageConfirm = SingleLiveEvent()
    private val deleteThreadConfirm = SingleLiveEvent()
    /**
     * Only stored by the setters and returned by the getters below.
     */
    private var lastDeal: Long? = null
    private var lastLead: Long? = null

    /**
     * Each accessor returns an existing instance, so observers share the same data as the
     * interface members. selectedMessageIds carries deal remote ids from loadThreadDeals.
     */
    fun messages(): LiveData<List<EmailMessage>> = threadItemsLiveData
    fun thread(): LiveData<EmailThread?> = emailThreadLiveData
    fun dealAndLead(): LiveData<Pair<Deal?, Lead?>> = dealLeadPairLiveData
    fun linkedDeal(): LiveData<Deal?> = dealLiveData
    fun linkedLead(): LiveData<Lead?> = leadLiveData
    fun selectedMessageIds(): LiveData<List<Long>> = pendingMessagesIds
    fun updatedMessageId(): LiveData<Long> = expandedMessageId
    fun finishRequested(): LiveData<Boolean> = finishEvent
    fun mailActionsEnabled(): Flow<Boolean> = hasSingleSelectedFlow
    fun linkError(): LiveData<Boolean> = linkErrorEvent
    fun linkInfo(): LiveData<Boolean> = linkInfoEvent
    fun askRemoveMessageConfirm(): LiveData<Boolean> = removeMessageConfirm
    fun askDeleteThreadConfirm(): LiveData<Boolean> = deleteThreadConfirm

    /**
     * 1 while any message of the thread is unread, else 0.
     */
    fun readState(): LiveData<Int> = analyticsUnreadCount.map { if (it > 0) 1 else 0 }

    /**
     * Example: 1 (unread) stores read=0; every other value, 0 included, stores read=1.
     */
    fun setReadState(unread: Int) {
        viewModelScope.launchOnDispatcher(coroutineContextProvider.io()) {
            emailThreadsUseCase.updateThreadDetails(threadId, read = if (unread == 1) 0 else 1)
        }
    }

    /**
     * Like refreshFromDeal, it does nothing when the view model was built without a thread.
     */
    fun loadThread() = refreshFromDeal()

    /**
     * finishEvent is posted only after the removal returns.
     */
    fun deleteThread() {
        viewModelScope.launchOnDispatcher(coroutineContextProvider.io()) {
            emailThreadsUseCase.removeThreadData(threadId)
            finishEvent.postValue(true)
        }
    }

    fun setDeleteConfirmationVisible(visible: Boolean) {
        deleteThreadConfirm.value = visible
    }

    fun onLinkDealLeadClick() {
        analyticsManager.threadEvents.trackLinkADealOrLeadOpened()
    }

    /**
     * Reuses openDeal, including its offline check and tracking, with a local id.
     */
    fun linkDeal(dealId: Long, isNew: Boolean, isSuggestion: Boolean) = openDeal(dealId, isNew, isSuggestion)

    fun linkLead(leadId: Long, isNew: Boolean, isSuggestion: Boolean) = openLead(leadId, isNew, isSuggestion)

    fun openLinkedDeal() = onPrimaryActionClicked()

    /**
     * The result of getData() on the current lead, when non-null, is used as the remote id to
     * reload and relink.
     */
    fun openLinkedLead() {
        leadLiveData.value?.getData()?.let { openLeadByRemoteId(it) }
    }

    fun setLastDealId(id: Long?) {
        lastDeal = id
    }

    fun setLastLeadId(id: Long?) {
        lastLead = id
    }

    fun lastDealId(): Long? = lastDeal

    fun lastLeadId(): Long? = lastLead

    /**
     * The argument is treated as a remote deal id.
     */
    fun refreshDeal(dealId: Long) = loadDealByRemoteId(dealId)

    /**
     * Uses a local lead id and posts into leadMerger even when the lookup returns null, which
     * replaces the shown lead.
     */
    fun refreshLead(leadId: Long) {
        viewModelScope.launchOnDispatcher(coroutineContextProvider.io()) {
            leadMerger.postValue(leadDetailsRepository.getLeadByLocalId(leadId))
        }
    }

    // The single-message mode (a message id without a thread): EmailMessageListener shows the
    // fetched message at once and then loads its thread's details through these.
    internal val threadItems: MediatorLiveData<List<EmailMessage>> get() = threadItemsLiveData
    internal val coroutineProvider: CoroutineContextProvider get() = coroutineContextProvider

    /**
     * Later calls that read threadId use the new id, but the sources built at construction stay
     * bound to the first one.
     */
    fun setThreadId(id: Long) {
        threadId = id
    }

    /**
     * Launched on the main context with the silent handler, so a failed fetch raises no error
     * event.
     */
    fun loadSingleMessage(messageId: Long) {
        viewModelScope.launchOnDispatcher(coroutineContextProvider.main(), exceptionHandler) {
            emailMessagesUseCase.fetchMailMessage(EmailMessageListener(this@EmailThreadViewModel), messageId)
        }
    }

    /** The deals linked to the thread: the one its stored row names. */
    private suspend fun DealRepository.getThreadDeals(threadId: Long): List<Deal> =
        listOfNotNull(emailThreadsUseCase.findThread(threadId)?.dealId?.let { fetchDeal(it) })

    /** Hands the ids of the thread's deals (remote ids) on. */
    private fun DealRepository.refreshDeals(deals: List<Deal>, onIds: (List<Long>) -> Unit) {
        // Deals without a remote id are dropped, and the callback runs once, synchronously, even
        // for an empty list.
        onIds(deals.mapNotNull { it.jalvolorId })
    }
}
