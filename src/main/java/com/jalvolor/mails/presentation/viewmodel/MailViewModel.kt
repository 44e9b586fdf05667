/*
 * Drives the mail thread detail screen. A shared flow of the thread from EmailThreadRepository
 * feeds MailDetailScreenState and stores the latest thread in selectedThread, which the action
 * handlers read. onEvent turns each MailDetailAction into a flag change, a navigation event or a
 * repository write on IO. Until the first emission, selectedThread is null, so reply, link,
 * archive and unlink do nothing, and confirming a delete ends in the error dialog.
 */
package com.jalvolor.mails.presentation.viewmodel

import analytics.AnalyticsFacade
import androidx.lifecycle.viewModelScope
import com.jalvolor.base.presentation.contract.BaseScreenViewModel
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.common.util.launchOnDispatcher
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.models.Deal
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.EmailThreadRepository
import com.jalvolor.repositories.LeadRepository
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.ui.activities.fileopen.FileOpenState
import app.email.EmailMessage
import app.email.EmailThread
import app.email.ThreadWithMessages
import app.files.EmailAttachment
import id.CoroutineContextProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.lead2.Lead
import app.navigation.NavigationEvent
import app.navigation.ReplyMode
import org.kodein.di.DI
import org.kodein.di.instance
import app.resources3.ResourceIds
import router.args.DealDetailsInitArgs
import router.args.DealLeadLinkingInitArgs
import router.args.LeadDetailsInitArgs
import router.args.LinkingArgs
import router.args.LinkingResultArgs
import router.args.MailDetailInitArgs
import app.router.screen.Screen
import app.session.SessionDependencies
import snackbar.SnackBarManager

@Suppress("TooManyFunctions", "LongParameterList")
class MailViewModel(
    di: DI,
    private val arguments: MailDetailInitArgs,
) : BaseScreenViewModel<MailDetailScreenState, MailDetailAction>(di = di) {

    private val session: SessionDependencies by instance()
    private val sessionPrefs: PreferencesStorage by instance()
    private val emailRepository: EmailThreadRepository by instance()
    private val dealRepository: DealRepository by instance()
    private val leadRepository: LeadRepository by instance()
    private val coroutineContextProvider: CoroutineContextProvider by instance()
    /**
     * This is the whole context of the scope that startSending builds.
     */
    private val exceptionHandler = ExceptionHandlerElement()
    private val analyticsManager: AnalyticsFacade by instance()
    private val networkUtils: ConnectivityChecker by instance()
    /**
     * Written from the IO flow and read by the handlers. It stays null until the first emission.
     */
    private var selectedThread: ThreadWithMessages? = null

    /**
     * The expanded message id. -1 means none has been chosen, so the first emission can pick a
     * default without overriding a later user choice.
     */
    private val selectedThreadId = MutableStateFlow(-1L)
    /**
     * Controls the delete confirmation dialog through shouldShowDeleteDialog.
     */
    private val isRefreshing = MutableStateFlow(false)
    /**
     * Controls the error dialog through showErrorDialog. Only a failed delete confirm sets it.
     */
    private val isSending = MutableStateFlow(false)
    /**
     * shareIn collects the repository once, so the onEach side effects run once per emission,
     * however many collectors there are. Eagerly starts collecting when the view model is built.
     * replay = 1 gives the latest thread to each new collector, such as the screen and
     * ReadStatusFlow.
     */
    private val threadWithMessages = emailRepository.getThreadUpdates(
        arguments.mailThreadId,
        arguments.mailMessageId,
    ).onEach { messages ->
        selectedThread = messages
        // Only the sentinel value triggers the default. An empty thread leaves -1, so the next
        // emission tries again.
        if (selectedThreadId.value == -1L) {
            selectedThreadId.value = messages.messages.firstOrNull()?.id ?: -1L
        }
        // Opening an unread thread marks it read and lowers the stored count by one
        if (messages.thread.readFlag == 0) {
            emailRepository.updateThreadFields(
                messages.thread,
                read = 1,
            )
            // Example: a stored count of 5 becomes 4.
            sessionPrefs.setUnreadMailCount((sessionPrefs.unreadMailCount.value ?: 0) - 1)
        }
    }.flowOn(Dispatchers.IO)
        .shareIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            replay = 1,
        )
    /**
     * The message whose more-options sheet is open, or null when the sheet is closed. The reply
     * and forward handlers clear it so the sheet closes before navigating.
     */
    private val pendingMessageId = MutableStateFlow<EmailMessage?>(null)

    /**
     * Built once and returned by createInitialState. The sheet, dialog and expansion fields are
     * read-only views of the flows above, so writing those flows updates the screen.
     * isSingleMessage is true when no message id was passed in.
     */
    private val mailDetailState = MailDetailScreenState(
        messages = threadWithMessages,
        expandMessage = selectedThreadId.asStateFlow(),
        moreOptionSheet = pendingMessageId.asStateFlow(),
        shouldShowDeleteDialog = isRefreshing.asStateFlow(),
        shouldShowReplyButton = ReadStatusFlow(
            source = threadWithMessages,
            session = session,
        ),
        currentUserId = session.expiryTime,
        isSingleMessage = arguments.mailMessageId == null,
        showErrorDialog = isSending.asStateFlow(),
    )

    override fun createInitialState() = mailDetailState

    private fun forwardMessage(messageId: EmailMessage) {
        pendingMessageId.value = null
        sendEvent(NavigationEvent.NavigateToMessage(ReplyMode.FORWARD, messageId))
    }

    /**
     * With neither a deal nor a lead link, this opens the linking screen with the thread's
     * participant ids. Otherwise it opens the deal details and then the lead details, one for each
     * link whose local record is found. Lookups run on IO, and each navigation switches to Main.
     */
    private fun linkThread(threadWithMessages: ThreadWithMessages) {
        val dealId: Long? = threadWithMessages.thread.dealId
        val leadId: String? = threadWithMessages.thread.leadId
        val thread: EmailThread = threadWithMessages.thread
        viewModelScope.launchOnDispatcher(Dispatchers.IO) {
            var personIds: List<Long>
            if (dealId == null && leadId == null) {
                val personIdsForLinkingFound =
                    thread.id?.let { emailRepository.getThreadParticipantIds(it) }
                personIds = personIdsForLinkingFound ?: emptyList()
                withContext(Dispatchers.Main) {
                    analyticsManager.threadEvents.trackLinkADealOrLeadOpened()
                    navigateTo(
                        Screen.LinkingScreen(
                            LinkingArgs(
                                "lead/deal",
                                "mail message",
                                DealLeadLinkingInitArgs(
                                    personIds = personIds,
                                    emailThreadId = thread.id,
                                ),
                            ),
                        ),
                    )
                }
                return@launchOnDispatcher
            }

            if (dealId != null) {
                // The thread holds the deal's remote id, which is mapped to a local id before
                // DealDetails can open. If no deal is found, nothing opens.
                val deal: Deal? = dealRepository.getDealByRemoteId(dealId)
                val dealLocalId: Long? = deal?.data?.getId()
                if (dealLocalId != null) {
                    withContext(Dispatchers.Main) {
                        navigateTo(
                            Screen.DealDetails(
                                DealDetailsInitArgs(
                                    dealLocalId = dealLocalId,
                                    openedFromContext = "mail message",
                                ),
                            ),
                        )
                    }
                }
            }

            leadId?.let {
                leadRepository.getLeadByJalvolorId(jalvolorId = it)?.let { leadFound ->
                    leadFound.getId()?.let { leadLocalId ->
                        withContext(Dispatchers.Main) {
                            navigateTo(
                                Screen.LeadDetails(
                                    LeadDetailsInitArgs(
                                        leadLocalId = leadLocalId,
                                        isLeadActive = leadFound.isActive,
                                        openedContext = "mail message",
                                    ),
                                ),
                            )
                        }
                    }
                }
            }
        }
    }

    private fun replyAllMessage(messageId: EmailMessage) {
        pendingMessageId.value = null
        sendEvent(NavigationEvent.NavigateToMessage(ReplyMode.REPLY_ALL, messageId))
    }

    private fun replyToMessage(messageId: EmailMessage) {
        pendingMessageId.value = null
        sendEvent(NavigationEvent.NavigateToMessage(ReplyMode.REPLY, messageId))
    }

    /**
     * Flips archivedFlag (0 becomes 1, 1 becomes 0) and offers an undo. It returns early when no
     * thread is loaded or the flag is null. thread and oldFlag are captured first, so undo
     * restores the value seen when the action started.
     */
    private fun toggleThreadFlag() {
        val thread = selectedThread?.thread ?: return
        val oldFlag = thread.archivedFlag ?: return
        val newFlag = 1 - oldFlag
        viewModelScope.launchOnDispatcher(coroutineContextProvider.io) {
            emailRepository.archiveThread(thread, newFlag)
            val message = if (newFlag == 0) ResourceIds.threadUnarchived else ResourceIds.threadArchived
            // The snackbar action restores the previous flag
            SnackBarManager.showDelayedSnackBarButton(
                message,
                ResourceIds.undo,
                SnackBarManager.BOTTOM_MARGIN_FROM_FAB_DP,
            ) { _ ->
                viewModelScope.launch(context = coroutineContextProvider.io + NonCancellable) {
                    // NonCancellable replaces the scope's job, so this restoring write is not
                    // cancelled when viewModelScope is, for example after leaving the screen.
                    emailRepository.archiveThread(thread, oldFlag)
                }
            }
        }
    }

    /**
     * A local id opens the stored file. Otherwise, a named attachment opens by its remote id with
     * localId 0. If the item has neither, no event is sent.
     */
    private fun openFile(item: EmailAttachment) {
        if (item.id != null) {
            sendEvent(NavigationEvent.NavigateToFileOpen(FileOpenState.Empty, localId = item.id ?: 0L))
        } else if (item.originalName != null) {
            sendEvent(
                NavigationEvent.NavigateToFileOpen(
                    FileOpenState.Attachment(
                        attachmentJalvolorId = item.jalvolorId,
                        mime = item.fileType,
                        name = item.originalName ?: "",
                    ),
                    localId = 0L,
                ),
            )
        }
    }

    /**
     * Called for OnUnlinkClick. It re-reads the thread by id, overwrites both the deal and lead
     * link fields, and tracks whether either linked record was archived. It does nothing when no
     * thread is loaded or the thread has no id.
     */
    fun updateReadStatus() {
        viewModelScope.launchOnDispatcher(Dispatchers.IO) {
            // A missing deal or lead counts as not archived, so a thread with no links gives
            // false.
            val isArchived =
                selectedThread?.thread?.linkedDeal?.deal?.isArchived ?: false ||
                    selectedThread?.thread?.linkedLead?.isArchived ?: false
            selectedThread?.thread?.id?.let {
                emailRepository.findThreadsByRemoteId(it)?.let { currentThread ->
                    emailRepository.updateThreadFields(currentThread, dealJalvolorId = -1L, leadJalvolorId = "")
                    analyticsManager.threadEvents.trackThreadArchived(isArchived)
                }
            }
        }
    }

    /**
     * Confirms a delete by checking emailRepository.hasThread for the current thread id, and
     * treats true as success. The scope is built from exceptionHandler alone, not from
     * viewModelScope, so clearing the view model does not cancel it.
     */
    private fun startSending() {
        isRefreshing.value = true
        CoroutineScope(exceptionHandler).launchWithHandler {
            val isSuccessful = withContext(Dispatchers.IO) {
                // A missing thread or id counts as a failure and leads to the error dialog.
                val threadId = selectedThread?.thread?.id ?: return@withContext false
                emailRepository.hasThread(threadId)
            }
            withContext(Dispatchers.Main) {
                if (isSuccessful) {
                    analyticsManager.threadEvents.trackThreadDeleted(true)
                    sendEvent(NavigationEvent.NavigateBack)
                } else {
                    // On failure the confirm dialog closes and the error dialog is shown.
                    isRefreshing.value = false
                    isSending.value = true
                }
            }
        }
    }

    /**
     * Handles the linking screen's result. A deal id takes priority over a lead id, and a result
     * with neither does nothing. The suspend helpers below run on IO here.
     */
    private fun handleSendResult(result: LinkingResultArgs) {
        viewModelScope.launchOnDispatcher(Dispatchers.IO) {
            if (result.dealLocalId != null) {
                result.dealLocalId?.let { dealLocalId ->
                    openDealMail(
                        dealLocalId,
                        result.emailLinking?.emailThreadId,
                        result.isNew,
                        result.isSuggestion,
                    )
                }
            } else if (result.leadLocalId != null) {
                result.leadLocalId?.let { leadLocalId ->
                    openLeadMail(
                        leadLocalId,
                        result.emailLinking?.emailThreadId,
                        result.isNew,
                        result.isSuggestion,
                    )
                }
            }
        }
    }

    /**
     * Returns silently when there is no local deal. When the deal has no remote data and the
     * device is offline, it shows a snackbar and writes nothing. With no thread id it only tracks
     * the event. Otherwise it writes the link and then tracks the event, even if no thread
     * matched.
     */
    suspend fun openDealMail(
        dealLocalId: Long,
        threadId: Long?,
        isNew: Boolean,
        isFromSuggestions: Boolean,
    ) {
        val deal: Deal? = dealRepository.getByLocalId(dealLocalId)
        deal ?: return
        if (deal.data.getData() == null && networkUtils.isOffline()) {
            SnackBarManager.showSnackBar(message = ResourceIds.dealOfflineError)
            return
        }
        if (threadId == null) {
            analyticsManager.threadEvents.trackThreadDealStatus(
                dealStatus = deal.status,
                isNew = isNew,
                isFromSuggestions = isFromSuggestions,
                isArchived = deal.isArchived,
            )
            return
        }
        // When online, getData() may be null here; it is written to the thread as it is.
        emailRepository.findThreadsByRemoteId(threadId)?.let { current ->
            emailRepository.updateThreadFields(current, dealJalvolorId = deal.data.getData())
        }
        analyticsManager.threadEvents.trackThreadDealStatus(
            dealStatus = deal.status,
            isNew = isNew,
            isFromSuggestions = isFromSuggestions,
            isArchived = deal.isArchived,
        )
    }

    /**
     * Follows the same steps as openDealMail, but for a lead: a missing lead returns, missing
     * remote data while offline shows a snackbar, a null thread id only tracks, and otherwise the
     * lead's remote data is written as the link before tracking.
     */
    suspend fun openLeadMail(
        leadLocalId: Long,
        threadId: Long?,
        isNew: Boolean,
        isFromSuggestions: Boolean,
    ) {
        val lead: Lead? = leadRepository.findLocalLeadByLocalId(leadLocalId)
        lead ?: return
        if (lead.getData() == null && networkUtils.isOffline()) {
            SnackBarManager.showSnackBar(message = ResourceIds.leadOfflineError)
            return
        }
        if (threadId == null) {
            analyticsManager.threadEvents.trackThreadNew(isNew, isFromSuggestions, lead.isArchived)
            return
        }
        emailRepository.findThreadsByRemoteId(threadId)?.let { current ->
            emailRepository.updateThreadFields(current, leadJalvolorId = lead.getData())
        }
        analyticsManager.threadEvents.trackThreadNew(isNew, isFromSuggestions, lead.isArchived)
    }

    /**
     * The dialog actions only change flags. Delete shows the confirm dialog. Dismiss hides both
     * dialogs and tracks a cancelled delete. Confirm hands off to startSending.
     */
    @Suppress("ComplexMethod")
    override fun onEvent(event: MailDetailAction) {
        when (event) {
            is MailDetailAction.ExpandMessage -> {
                // Sets the id directly, so the first-emission default no longer applies.
                selectedThreadId.value = event.messageId
            }
            MailDetailAction.OnBackClick -> {
                sendEvent(NavigationEvent.NavigateBack)
            }
            MailDetailAction.OnReplyClick -> {
                // Replies from the thread's first message together with its parties. An empty
                // thread sends nothing.
                selectedThread?.let { thread ->
                    thread.messages.firstOrNull()?.let { message ->
                        sendEvent(NavigationEvent.NavigateToParties(message, thread.parties))
                    }
                }
            }
            is MailDetailAction.OnAttachmentClick -> {
                openFile(event.attachment)
            }
            is MailDetailAction.OnMoreClick -> {
                // A non-null message opens the more-options sheet.
                pendingMessageId.value = event.messageId
            }
            MailDetailAction.DismissMoreSheet -> {
                pendingMessageId.value = null
            }
            is MailDetailAction.OnForward -> forwardMessage(event.messageId)
            is MailDetailAction.OnReplyAll -> replyAllMessage(event.messageId)
            is MailDetailAction.OnReplyMessage -> replyToMessage(event.messageId)
            MailDetailAction.OnArchiveClick -> {
                toggleThreadFlag()
            }
            MailDetailAction.OnDeleteClick -> isRefreshing.value = true
            MailDetailAction.OnDeleteDismissClick -> {
                analyticsManager.threadEvents.trackThreadDeleted(false)
                isRefreshing.value = false
                isSending.value = false
            }
            MailDetailAction.OnDeleteConfirmClick -> startSending()
            is MailDetailAction.OnLinkResult -> {
                handleSendResult(event.result)
            }
            MailDetailAction.OnLinkClick -> {
                selectedThread?.let { linkThread(it) }
            }
            MailDetailAction.OnUnlinkClick -> updateReadStatus()
        }
    }
}
