/*
 * Backs the mail threads list screen. It keeps the chosen folder, a draft and an applied filter
 * list, and the open state of the folder picker and filter drawer in state flows, and exposes them
 * through one screen state object. The paged thread list is rebuilt from the repository whenever
 * the folder or the applied filters change, and the count badge follows the folder. Actions arrive
 * through onEvent, which either updates these flows or starts IO coroutines that look up threads
 * by remote id, archive them, link them or open a deal or lead, switching to Main before
 * navigating. Filters are saved and loaded per folder name in session preferences.
 */
package com.jalvolor.mails.presentation.viewmodel

import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.analytics.event.ListSwipeAction
import com.jalvolor.base.presentation.contract.BaseScreenViewModel
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.common.util.launchOnDispatcher
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.EmailThreadRepository
import com.jalvolor.repositories.LeadRepository
import com.jalvolor.sharedpreferences.loadEmailFilters
import com.jalvolor.sharedpreferences.saveEmailFilters
import com.jalvolor.sharedpreferences.main.SessionPrefs
import app.email.EmailThread
import app.email.MailSection
import app.router.screen.Screen
import app.navigation.NavigationEvent
import router.args.EmailTemplatesArgs
import router.args.DealDetailsInitArgs
import router.args.DealLeadLinkingInitArgs
import router.args.LeadDetailsInitArgs
import router.args.LinkingArgs
import router.args.LinkingResultArgs
import router.args.MailDetailInitArgs
import router.args.MailListInitArgs
import snackbar.SnackBarManager
import resources.R as CoreUiR
import org.kodein.di.DI
import org.kodein.di.instance
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import androidx.lifecycle.asFlow

class MailThreadsViewModel(
    di: DI,
    private val arguments: MailListInitArgs,
) : BaseScreenViewModel<MailListScreenState, MailListAction>(di) {

    private val emailRepository: EmailThreadRepository by instance()
    private val dealRepository: DealRepository by instance()
    private val leadRepository: LeadRepository by instance()
    private val networkUtils: ConnectivityChecker by instance()
    private val sessionPrefs: SessionPrefs by instance()
    private val analyticsManager: AnalyticsManager by instance()
    private val userSelfStorageHelper: UserSelfStorageHelper by instance()

    /**
     * Folder index, starting at 0. inboxTypeName maps 1 and 2 to named folders and maps every
     * other value to "inbox". It must be declared before inboxFilters, because that initializer
     * reads it through inboxTypeFlow().
     */
    private val inboxType = MutableStateFlow(0)
    /**
     * True while the filter drawer is open. The screen state exposes it as filterOpened.
     */
    private val isRefreshing = MutableStateFlow(false)
    /**
     * True while the folder picker is open. The screen state exposes it as folderPickerOpened.
     */
    private val isBusy = MutableStateFlow(false)
    /**
     * Draft selection that the user edits in the drawer. Changes here do not reload the list until
     * applyFilters copies them into appliedFilters.
     */
    private val inboxFilters = MutableStateFlow(
        sessionPrefs.loadEmailFilters(inboxTypeFlow())
    )
    /**
     * Starts as the same saved list as the draft, so the first page load already uses the stored
     * filters.
     */
    private val appliedFilters = MutableStateFlow(inboxFilters.value)

    /**
     * Carries a message id and the state that would reverse the last change. With capacity 1, a
     * second send suspends the IO coroutine until the screen has collected the first event.
     */
    private val undoChannel = Channel<Pair<Long, Boolean>>(1)

    /**
     * flatMapLatest cancels the previous paging flow whenever the folder or the applied filters
     * emit, so only the newest query stays collected.
     */
    private val pagedThreadsFlow: Flow<PagingData<EmailThread>> =
        combine(inboxType, appliedFilters) { type, filters ->
            type.inboxTypeName() to filters.toFilterState()
        }
            .flatMapLatest { (type, filter) ->
                emailRepository.getThreadsPaged(type, filter)
            }
            .flowOn(Dispatchers.IO)

    private val summaryFlow: Flow<Int> =
        inboxType
            .flatMapLatest { type ->
                // only the inbox folder shows the stored count
                if (type == 0) {
                    sessionPrefs.unreadMailCount
                        .asFlow()
                        .flowOn(Dispatchers.IO)
                } else {
                    flowOf(0)
                }
            }
            .flowOn(Dispatchers.IO)

    /**
     * Built once, so every call to createInitialState returns the same object with the same live
     * flows.
     */
    private val uiStateLazy by lazy { screenModelUiState() }

    override fun createInitialState(): MailListScreenState {
        return uiStateLazy
    }

    private fun screenModelUiState(): MailListScreenState {
        return MailListScreenState(
            folderPickerOpened = isBusy,
            folder = inboxType.asStateFlow(),
            folderUnreadCount = summaryFlow,
            filterOpened = isRefreshing.asStateFlow(),
            currentFilterSelection = inboxFilters.asStateFlow(),
            currentFilterApplied = appliedFilters.asStateFlow(),
            items = pagedThreadsFlow,
            undoArchiveEvent = undoChannel.receiveAsFlow(),
            syncDisabled = !sessionPrefs.isEmailSyncEnabled,
        )
    }

    private fun Int.inboxTypeName(): String {
        return when (this) {
            1 -> "sent"
            2 -> "archive"
            else -> "inbox"
        }
    }

    private fun inboxTypeFlow(): String {
        return inboxType.value.inboxTypeName()
    }

    /**
     * Runs on the caller's dispatcher, which is IO when reached from openThreadFromMessage. A
     * thread with no id links with an empty person list. Only the analytics and navigation move to
     * Main.
     */
    private suspend fun linkThreadToPersons(thread: EmailThread) {
        val personIds = thread.id?.let { emailRepository.getThreadParticipantIds(it) } ?: emptyList()
        withContext(Dispatchers.Main) {
            analyticsManager.mailboxEvents.trackListSwipe(ListSwipeAction.LINK_A_DEAL_OR_LEAD, "mail threads list")
            val args = DealLeadLinkingInitArgs(personIds = personIds, emailThreadId = thread.id)
            navigateTo(Screen.LinkingScreen(LinkingArgs("lead/deal", "mail threads list", args)))
        }
    }

    /**
     * Toggles one section in the draft list only; the applied list and the saved preferences stay
     * unchanged until applyFilters runs.
     */
    private fun toggleFilter(filter: MailSection) {

        val newList = inboxFilters.value.toMutableList()

        // the filters are either multi-selectable filters or single-selectable filter groups,
        // if it's already selected, remove it
        // otherwise, check if any other filter from it's filter group is already selected
        // 		if yes - remove it
        // 		otherwise - add it to the list

        if (newList.contains(filter)) {
            newList.remove(filter)
        } else {
            // multi-selectable filter => add as new
            // single-selectable filter group => check if filter group already selected - remove conflict
            if (filter.sectionId == 4) {
                newList.add(filter)
            } else {
                newList
                    .find { it.sectionId == filter.sectionId }
                    ?.let { newList.remove(it) }

                newList.add(filter)
            }
        }

        inboxFilters.update { newList }
    }

    /**
     * If the message id matches no thread, nothing happens. A linked deal takes precedence over a
     * linked lead, and a thread with neither opens the linking flow.
     */
    private fun openThreadFromMessage(mailMessageId: Long) {
        viewModelScope.launchOnDispatcher(
            Dispatchers.IO
        ) {
            val thread = emailRepository.findThreadsByRemoteId(mailMessageId) ?: return@launchOnDispatcher
            when {
                thread.dealId != null -> openDealDetails(thread)
                thread.leadId != null -> openLeadDetails(thread)
                else -> linkThreadToPersons(thread)
            }
        }
    }

    /**
     * Despite the name, this passes the new state to archiveThread as a 1 or 0 flag. The undo
     * event carries the inverse: newState true archives with 1 and sends (id, false), so replaying
     * that pair reverses the change.
     */
    private fun setMessageReadState(mailMessageId: Long, newState: Boolean, shouldShowUndo: Boolean) {
        viewModelScope.launchOnDispatcher(
            Dispatchers.IO
        ) {
            val thread = emailRepository.findThreadsByRemoteId(mailMessageId) ?: return@launchOnDispatcher
            emailRepository.archiveThread(thread, if (newState) 1 else 0)
            if (shouldShowUndo) undoChannel.send(Pair(mailMessageId, !newState))
        }
    }

    /**
     * The swipe is tracked before the fetch. Navigation happens only if the fetched deal has data
     * with an id.
     */
    private suspend fun openDealDetails(thread: EmailThread) {
        analyticsManager.mailboxEvents.trackListSwipe(ListSwipeAction.OPEN_DEAL_DETAILS, "mail threads list")
        thread.dealId?.let { dealRepository.fetchDeal(it) }?.data?.getId()?.let { dealId ->
            withContext(Dispatchers.Main) {
                navigateTo(
                    Screen.DealDetails(DealDetailsInitArgs(dealId, "mail threads list"))
                )
            }
        }
    }

    private suspend fun openLeadDetails(thread: EmailThread) {
        analyticsManager.mailboxEvents.trackListSwipe(ListSwipeAction.OPEN_LEAD_DETAILS, "mail threads list")
        // The lead is looked up locally by its remote id. If it or its id is missing, the screen
        // does not navigate, although the event was already tracked.
        val lead = thread.leadId?.let { leadRepository.getLeadByJalvolorId(it) }
        lead?.getId()?.let { leadId ->
            withContext(Dispatchers.Main) {
                navigateTo(
                    Screen.LeadDetails(
                        LeadDetailsInitArgs(
                            leadLocalId = leadId,
                            isLeadActive = lead.isActive,
                            openedContext = "mail threads list",
                        )
                    )
                )
            }
        }
    }

    /**
     * Makes the given list both the draft and the applied selection, which reloads the paged list,
     * and closes the drawer. The list is saved under the folder that is current at call time.
     */
    private fun applyFilters(filterList: List<MailSection>) {
        inboxFilters.update { filterList }
        appliedFilters.update { filterList }
        isRefreshing.update { false }
        sessionPrefs.saveEmailFilters(filterList, inboxTypeFlow())
        analyticsManager.mailboxEvents.trackMailFilterApplied(filterList.toTypedArray<Any>())
    }

    override fun onEvent(event: MailListAction) {
        when (event) {
            is MailListAction.OnThreadSelected -> {
                navigateTo(toThreadsAction(event))
            }
            MailListAction.OnApplyClick -> applyFilters(inboxFilters.value)
            // While the drawer is open, Back closes it (the toggle turns true into false) instead
            // of leaving the screen.
            MailListAction.OnBackClicked -> {
                if (!isRefreshing.value) {
                    sendEvent(NavigationEvent.NavigateBack)
                } else {
                    isRefreshing.update { !it }
                }
            }
            MailListAction.OnComposeClicked -> {
                navigateTo(
                    Screen.EmailTemplates(
                        EmailTemplatesArgs(
                            toAddress = null,
                            bcc = if (!sessionPrefs.isEmailSyncEnabled) {
                                // A bcc address is filled from the stored value only when email
                                // sync is off. Otherwise it stays null.
                                userSelfStorageHelper.getString("user.cc.email")
                            } else {
                                null
                            }
                        )
                    )
                )
                analyticsManager.mailboxEvents.trackNewEmailTriggered("mail threads list")
            }
            MailListAction.OnFilterToggleClicked -> isRefreshing.update { !it }
            is MailListAction.OnFilterClicked -> toggleFilter(event.filter)
            is MailListAction.OnDrawerStateChanged -> isRefreshing.update { event.newState }
            is MailListAction.OnFolderSelected -> {
                // Closes the picker and loads the new folder's saved filters into both lists
                // before switching the folder. The appliedFilters and inboxType updates can each
                // make the combined flow emit, and flatMapLatest drops the earlier query.
                isBusy.update { false }
                inboxFilters.update { sessionPrefs.loadEmailFilters(event.folder.inboxTypeName()) }
                appliedFilters.update { sessionPrefs.loadEmailFilters(event.folder.inboxTypeName()) }
                inboxType.update { event.folder }
            }
            is MailListAction.OnMessageStateChanged -> setMessageReadState(
                event.mailMessageId,
                event.newState,
                event.shouldShowUndo
            )
            is MailListAction.OnMessageClick -> openThreadFromMessage(event.mailMessageId)
            // Resetting applies an empty list, which also overwrites the saved filters for the
            // current folder.
            MailListAction.OnResetClick -> applyFilters(emptyList())
            MailListAction.DismissFolderPicker -> isBusy.update { false }
            MailListAction.OpenFolderPicker -> isBusy.update { true }
            is MailListAction.OnFolderPickerResult -> handleSendResult(event.result)
        }
    }

    /**
     * Passes a null message id, so the detail screen is opened by thread id alone.
     */
    private fun toThreadsAction(event: MailListAction.OnThreadSelected): Screen.EmailDetail {
        return Screen.EmailDetail(
            MailDetailInitArgs(
                openedFromContext = "mail threads list",
                mailThreadId = event.mailThreadId,
                mailMessageId = null
            )
        )
    }

    /**
     * Acts only when the result carries a deal local id. A result without one is ignored.
     */
    private fun handleSendResult(result: LinkingResultArgs) {
        viewModelScope.launchOnDispatcher(
            Dispatchers.IO
        ) {
            result.dealLocalId?.let { dealLocalId ->
                openThread(
                    dealLocalId = dealLocalId,
                    threadId = result.emailLinking?.emailThreadId,
                    isNew = result.isNew,
                    isFromSuggestions = result.isSuggestion
                )
            }
        }
    }

    /**
     * Stops quietly if the deal is not stored locally. A deal without data while offline shows the
     * offline snackbar and stops before any thread update or tracking.
     */
    suspend fun openThread(dealLocalId: Long, threadId: Long?, isNew: Boolean, isFromSuggestions: Boolean) {
        val deal = dealRepository.getByLocalId(dealLocalId) ?: return
        if (deal.data == null && networkUtils.isOffline()) {
            SnackBarManager.showSnackBar(CoreUiR.string.offline)
            return
        }

        // The thread is looked up by remote id. If it is found, its deal field is set from the
        // deal's data. If it is not found, the update is skipped, but the status is still tracked.
        if (threadId != null) {
            val thread = emailRepository.findThreadsByRemoteId(threadId)
            thread?.let { emailRepository.updateThreadFields(it, dealJalvolorId = deal.data.getData()) }
        }

        analyticsManager.mailboxEvents.trackThreadDealStatus(deal.status, isNew, isFromSuggestions, deal.isArchived)
    }
}
