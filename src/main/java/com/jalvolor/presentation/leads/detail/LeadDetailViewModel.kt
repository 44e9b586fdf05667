/*
 * Drives the lead detail screen: it observes one lead by its local id, derives edit, convert,
 * archive and subtitle state from each emitted lead, and turns user actions into navigation
 * events. The repository flow is wrapped with side effects in onEach and handed to the UI state as
 * the lead flow itself, so those derivations and the seen-marking run only while the screen
 * collects it. Every derived value is folded into one MutableStateFlow through copy, and
 * navigation goes out through a channel. archiveStatus is written both by the repository's refresh
 * progress callback and by archiveLead, and the UI reads it as the progress flow.
 */
package com.jalvolor.presentation.leads.detail

import com.jalvolor.analytics.AnalyticsManager
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.NoteAnalyticsArgs
import app.calling.CallerInterface
import app.calling.CellularCaller
import app.lead2.Lead
import app.lead2.toLabel
import app.navigation.NavigationEvent
import com.jalvolor.analytics.event.unsorted.DetailView
import com.jalvolor.base.presentation.utils.CallActionsProvider as CallUtils
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import com.jalvolor.common.util.ConnectivityChecker as NetworkUtils
import com.jalvolor.common.util.self.Permission
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.models.LoadState
import com.jalvolor.repositories.LeadSaver as LeadActionsRepositoryImpl
import com.jalvolor.repositories.LeadDetailsRepositoryImpl
import com.jalvolor.uikit.compose.ui.FieldsListScreen as FieldsListUi
import com.jalvolor.uikit.compose.ui.TimelineScreenProvider as TimelineUI
import com.jalvolor.util.CurrencyAmountFormatter as LeadValueMapper
import com.jalvolor.util.StringProvider as ResourceWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import remoteconfig.RemoteConfig
import router.args.ActivityDetailsArgs
import router.args.ItemOpenSource
import router.args.LeadDetailsInitArgs

/**
 * Dependencies are resolved lazily from the given Kodein DI through instance(); args supplies the
 * lead's local id, which is used for observation and for activity and note creation.
 */
class LeadDetailViewModel(
    override val di: DI,
    val args: LeadDetailsInitArgs,
) : ViewModel(),
    DIAware {
    /**
     * Latest lead emitted by leadFlow and written only in its onEach; it is null until the first
     * emission, so actions fired earlier either do nothing or fall back to defaults such as a
     * false archived flag or a null remote id.
     */
    private var lead: Lead? = null
    private val leadRepository: LeadDetailsRepositoryImpl by instance()
    private val fieldListUi: FieldsListUi by instance()
    private val timelineUI: TimelineUI by instance()
    /**
     * Starts as Loading and is overwritten by both the repository's refresh progress and
     * archiveLead, so the screen sees whichever wrote last.
     */
    private val archiveStatus = MutableStateFlow<LoadState<Boolean>>(LoadState.Loading)
    private val leadActionsRepository: LeadActionsRepositoryImpl by instance()
    private val networkUtils: NetworkUtils by instance()
    private val analyticsManager: AnalyticsManager by instance()
    private val callUtils: CallUtils by instance()
    private val cellularCaller: CellularCaller by instance()
    private val companyFeaturesUseCase: UserSelfStorageHelper by instance()
    private val leadValueMapper: LeadValueMapper by instance()
    private val resourceWrapper: ResourceWrapper by instance()
    private val remoteConfig: RemoteConfig by instance()

    /**
     * Channel() has rendezvous capacity, so each send suspends until the screen receives it;
     * receiveAsFlow hands each event to a single collector.
     */
    private val eventChannel = Channel<NavigationEvent>()
    val events = eventChannel.receiveAsFlow()

    /**
     * flowOn moves only the repository flow upstream of it to Dispatchers.IO; the onEach steps
     * below run in the collector's context.
     */
    private val leadFlow =
        leadRepository
            .observeLeadAndRefresh(
                localId = args.leadLocalId,
                progress = {
                    archiveStatus.value = it
                },
            ).flowOn(Dispatchers.IO)
            .onEach {
                // The field is cached first because each following step reads the lead field, not
                // the emitted value.
                lead = it
                computeActionsEnabled()
                updatePermissions()
                fetchSubtitle()
                markLeadSeen()
            }
    /**
     * Seeded with the lead flow and closed sheets; canEdit, canConvertToDeal and the archive
     * fields keep these initial values until the first lead emission.
     */
    private val mutableUiState =
        MutableStateFlow(
            LeadDetailsUiState(
                lead = leadFlow,
                progress = archiveStatus.asStateFlow(),
                canEdit = false,
                addBottomSheetVisible = false,
                fieldListUi = fieldListUi,
                timelineUI = timelineUI,
                canConvertToDeal = false,
                callerVisible = false,
                cellularCaller = cellularCaller,
                callers = {
                    getCallSheetContactsFor(it)
                },
            ),
        )
    val uiState = mutableUiState.asStateFlow()

    /**
     * Each action runs in its own viewModelScope coroutine, so suspending sends to the rendezvous
     * channel don't block the caller.
     */
    fun onEvent(event: LeadDetailsAction) {
        viewModelScope.launch {
            when (event) {
                LeadDetailsAction.BackClick -> {
                    viewModelScope.launch {
                        eventChannel.send(NavigationEvent.NavigateBack)
                    }
                }

                LeadDetailsAction.FABClicked -> {
                    showArchivedState()
                }

                LeadDetailsAction.CallClicked -> {
                    // Builds call-sheet items from the lead's person; with no lead or no person
                    // the list is empty and is still passed to navigateFromOptions.
                    val contacts =
                        lead?.person?.let {
                            callUtils.getPersonCallSheetItems(
                                personToCall = it,
                                openedFromContext = "deal detail",
                            )
                        }.orEmpty()
                    val success = callUtils.navigateFromOptions(contacts, eventChannel)
                    // The caller sheet opens only when navigateFromOptions reports success, and
                    // the same contacts are stored in the state for it.
                    if (success) {
                        mutableUiState.update { it.copy(callerVisible = true, contacts = contacts) }
                    }
                }

                LeadDetailsAction.SendMessageClicked -> {
                    val contacts =
                        lead?.person?.let {
                            // Follows the same path as CallClicked, but uses the person's call
                            // options instead of call-sheet items.
                            callUtils.getCallOptionsForPerson(
                                personToCall = it,
                                openedFromContext = "deal detail",
                            )
                        }.orEmpty()
                    val success = callUtils.navigateFromOptions(contacts, eventChannel)
                    if (success) {
                        mutableUiState.update { it.copy(callerVisible = true, contacts = contacts) }
                    }
                }

                LeadDetailsAction.DismissBottomSheet -> {
                    // Closes both the add sheet and the caller sheet.
                    resetState()
                    resetLoading()
                }

                LeadDetailsAction.ScheduleActivityClicked -> {
                    // leadRemoteId comes from lead.data and is null if no lead has been emitted
                    // yet; sendEvent hides the add sheet before navigating.
                    sendEvent(
                        NavigationEvent.NavigateToActivityCreate(
                            ActivityDetailsArgs(
                                leadLocalId = args.leadLocalId,
                                leadRemoteId = lead?.data,
                                trigger = ItemOpenSource.Manual,
                                subject = "lead details",
                            ),
                        ),
                    )
                }

                LeadDetailsAction.AddNoteClicked -> {
                    sendEvent(
                        NavigationEvent.NavigateToNoteCreate(
                            leadLocalId = args.leadLocalId,
                            analyticsArgs =
                                NoteAnalyticsArgs(
                                    context = "lead details",
                                ),
                        ),
                    )
                }

                is LeadDetailsAction.LeadViewHistoryTabChanged -> {
                    analyticsManager.detailViewEvents.logDetailTab(DetailView.Lead, event.tab)
                }

                is LeadDetailsAction.ChangeLeadArchiveStatus -> {
                    archiveLead(event.archiveLead)
                }

                is LeadDetailsAction.CallContact -> {
                    handleCallSheetContact(event.callSheetContact, event.caller)
                }
            }
        }
    }

    /**
     * Resolves caller types for a Context; the callers lambda in the UI state delegates here.
     */
    fun getCallSheetContactsFor(context: Context): List<CallerInterface> = callUtils.getCallTypes(context)

    /**
     * The add sheet is hidden before sending, so it is already closed while the send waits for the
     * screen to receive it.
     */
    private suspend fun sendEvent(event: NavigationEvent) {
        resetState()
        eventChannel.send(event)
    }

    private fun resetState() {
        mutableUiState.update {
            it.copy(addBottomSheetVisible = false)
        }
    }

    private fun resetLoading() {
        mutableUiState.update {
            it.copy(callerVisible = false)
        }
    }

    /**
     * Reports only leads not yet seen; this runs on every emission, so each emission where seen is
     * still false calls the repository again.
     */
    private suspend fun markLeadSeen() {
        lead?.let {
            if (!it.seen) {
                leadActionsRepository.markLeadSeen(it)
            }
        }
    }

    private suspend fun handleCallSheetContact(
        callSheetContact: CallSheetItem,
        caller: CallerInterface,
    ) {
        // Every chosen option closes the caller sheet except the fallback branch, which opens
        // calling preferences and leaves callerVisible unchanged.
        var reset = true
        when (callSheetContact) {
            is CallSheetItem.PhoneCallOption ->
                eventChannel.send(
                    NavigationEvent.NavigateToCallPhone(
                        phone = callSheetContact.phone,
                        callEmailArgs = callSheetContact.callEmailArgs,
                        callType = caller.callerType,
                        method = caller.callerName,
                    ),
                )

            is CallSheetItem.PhoneOption ->
                eventChannel.send(
                    NavigationEvent.NavigateToSendMessage(
                        phone = callSheetContact.phone,
                        callType = caller.callerType,
                        method = caller.callerName,
                    ),
                )

            is CallSheetItem.EmailOption ->
                eventChannel.send(
                    NavigationEvent.NavigateToSendEmail(
                        email = callSheetContact.email,
                        callEmailArgs = callSheetContact.callEmailArgs,
                        openedFromContext = "deal detail",
                    ),
                )

            else -> {
                // Any item type other than the three above leads to calling preferences.
                eventChannel.send(
                    NavigationEvent.NavigateToCallingPrefs(
                        openedFromContext = "call bottom sheet",
                    ),
                )
                reset = false
            }
        }
        if (reset) resetLoading()
    }

    private fun trackArchiveChange(
        lead: Lead,
        isArchived: Boolean,
    ) {
        // leadId falls back to an empty string when the lead has no data.
        analyticsManager
            .leadArchiveEvents
            .logArchived(
                isArchived = isArchived,
                leadId = lead.data ?: "",
                leadSource = lead.source.toLabel(),
                context = "lead details",
            )
    }

    private fun showArchivedState() {
        // isArchived is reported as false when no lead is loaded; the add bottom sheet opens only
        // after the page-open event is logged.
        analyticsManager
            .leadArchiveEvents
            .logPageOpened(
                page = "lead details",
                isArchived = lead?.isArchived ?: false,
            )
        mutableUiState.update {
            it.copy(addBottomSheetVisible = true)
        }
    }

    private suspend fun fetchSubtitle() {
        lead?.let {
            // A formatted amount becomes the subtitle, and a null or empty result is turned into
            // null (null → "" → null), so this method never stores an empty subtitle; with no lead
            // the subtitle is left unchanged.
            val subTitle =
                leadValueMapper
                    .formatNonZeroAmount(
                        amount = it.amount,
                        currency = it.currency,
                    ).orEmpty()
            mutableUiState.update { leadUiState ->
                leadUiState.copy(subtitle = subTitle.ifEmpty { null })
            }
        }
    }

    // A lead can be converted when each linked person/organization is visible and named.
    private fun computeActionsEnabled() {
        // Cases: with a person only, the person must be valid; with an organization only, the
        // organization must be valid; with both or neither, both must be valid, so no person and
        // no organization (or no lead) gives false. Example: person visibleTo=3 with a name and no
        // organization gives true; visibleTo=0 gives false.
        val organization = lead?.organization
        val person = lead?.person
        fun getPersonValid() =
            person?.visibleTo != null && person.visibleTo != 0 && person.name != null
        fun getOrganizationValid() =
            organization?.visibleTo != null && organization.visibleTo != 0 && organization.name != null
        val canConvert =
            when {
                person != null && organization == null -> {
                    getPersonValid()
                }

                organization != null && person == null -> {
                    getOrganizationValid()
                }

                else -> {
                    getPersonValid() && getOrganizationValid()
                }
            }
        mutableUiState.update { it.copy(canConvertToDeal = canConvert) }
    }

    /**
     * Runs on each lead emission; isOnline is set only here, so it reflects connectivity at the
     * last emission rather than later network changes.
     */
    private fun updatePermissions() {
        // A local copy is needed because Kotlin won't smart-cast the mutable lead property to
        // non-null for the ownerId read.
        val currentLead = lead
        // The user owns the lead when ownerId equals the long stored under user.id; editing is
        // allowed to the owner or to anyone holding the permission to edit other users' leads.
        val isLoggedUserOwner =
            currentLead != null && currentLead.ownerId == companyFeaturesUseCase.getLong("user.id")
        val canEdit =
            isLoggedUserOwner || companyFeaturesUseCase.hasPermission(Permission.CAN_EDIT_OTHER_USERS_LEADS)
        val isArchivedEnabled = remoteConfig.getBoolean("android_archived_enabled")
        // isArchived is true only when the remote flag is on and the lead is archived; with the
        // flag off it is false even for an archived lead.
        val isLeadArchived = remoteConfig.getBoolean("android_archived_enabled") && lead?.isArchived == true
        mutableUiState.update {
            it.copy(canEdit = canEdit, isArchivedEnabled = isArchivedEnabled, isArchived = isLeadArchived)
        }
        // The screen offers archiving only online (its buttons read isOnline).
        mutableUiState.update { it.copy(isOnline = networkUtils.isConnected()) }
    }

    /**
     * Launched separately from onEvent's coroutine; with no lead loaded nothing happens and
     * archiveStatus keeps its current value.
     */
    private fun archiveLead(archiveLead: Boolean) {
        viewModelScope.launch {
            lead?.let { itemToArchive ->
                archiveStatus.value = LoadState.Loading
                val success =
                    if (networkUtils.isConnected()) {
                        leadActionsRepository.saveLeadArchived(
                            lead = itemToArchive,
                            isArchived = archiveLead,
                        )
                    } else {
                        false
                    }
                // Success(false) marks a failed attempt, not a loading state; only a success is
                // tracked in analytics, and only a failure sets showArchiveError.
                return@launch if (success) {
                    archiveStatus.value = LoadState.Success(true)
                    trackArchiveChange(itemToArchive, archiveLead)
                } else {
                    archiveStatus.value = LoadState.Success(false)
                    mutableUiState.update { it.copy(showArchiveError = true) }
                }
            }
        }
    }
}
