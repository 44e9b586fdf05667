/*
 * Drives the person detail screen: it loads one person, exposes screen state, and turns user
 * actions into state changes, analytics calls, file uploads and navigation events. The person
 * comes from a shared flow built inside the initial state; each emission caches the person in a
 * field and recomputes the profile picture URL and the edit right. Every action goes through
 * onEvent, which runs it in its own viewModelScope coroutine. Navigation leaves through a channel
 * that the screen collects as events. Calling, messaging and attaching files read the cached
 * person, so before the first emission they see no contacts and an unset owner.
 */
package com.jalvolor.person.presentation.details.viewmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.analytics.event.unsorted.DetailView
import app.pictures.PictureUrlResolver as ProfilePictureHelper
import com.jalvolor.base.presentation.utils.CallActionsProvider as CallUtils
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem as CallSheetContact
import app.text.StreamUtils
import com.jalvolor.common.util.launchSafely
import com.jalvolor.common.util.self.Permission as UserPermission
import com.jalvolor.common.util.self.UserSelfStorageHelper
import ui.lazyitems.LazyItemRenderer as SalesListUI
import com.jalvolor.models.LoadState as LoadingState
import com.jalvolor.repositories.PdFileRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.uikit.compose.ui.FieldsListScreen as FieldsListUi
import com.jalvolor.uikit.compose.ui.TimelineScreenProvider as TimelineUI
import com.jalvolor.util.CameraUtil
import app.calling.CallerInterface as Caller
import app.calling.CellularCaller
import com.jalvolor.common.util.DocumentResolver
import app.files.LinkedFile as PdFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.navigation.NavigationEvent
import router.args.ActivityDetailsArgs as ActivityArgs
import router.args.OrganizationDetailsArgs
import router.args.DealEditInitArgs as DealArgs
import app.analytics.NoteAnalyticsArgs
import router.args.PersonEditArgs as EditPersonArgs
import router.args.LeadEditInitArgs as LeadArgs
import router.args.PersonDetailsArgs as PersonDetailArgs
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import core.datetime.JalvolorDateTime
import app.models.organization.Person as PDPerson

class PersonDetailViewModel(override val di: DI, val args: PersonDetailArgs) : ViewModel(), DIAware {

    private val companyFeaturesUseCase: UserSelfStorageHelper by instance()
    private val analyticsManager: AnalyticsManager by instance()
    private val personRepository: PersonRepository by instance()
    private val profilePictureHelper: ProfilePictureHelper by instance()
    private val fileRepository: PdFileRepository by instance()
    private val userSelfStorageHelper: UserSelfStorageHelper by instance()
    private val fieldListUi: FieldsListUi by instance()
    private val timelineUI: TimelineUI by instance()
    private val salesUi: SalesListUI by instance()
    private val callUtils: CallUtils by instance()
    private val cellularCaller: CellularCaller by instance()

    /**
     * Last person emitted by the shared person flow, or null before the first emission; the call
     * sheet, the message sheet, file saving and the canEdit rule read it.
     */
    private var person: PDPerson? = null

    /**
     * Load progress reported by the repository callback, starting as Loading; it must stay
     * declared above mutableUiState, whose initializer reads it while the object is being built.
     */
    private val uiStateFlow: MutableStateFlow<LoadingState<Boolean>> =
        MutableStateFlow(LoadingState.Loading)

    private val cameraUtil: CameraUtil by instance()

    /**
     * Built with the default capacity, so each send suspends until the screen receives the event;
     * receiveAsFlow hands each event to a single collector.
     */
    private val eventChannel = Channel<NavigationEvent>()
    val events: Flow<NavigationEvent> = eventChannel.receiveAsFlow()

    /**
     * The permission flags are read once, here, and are not recomputed later; canEdit starts true
     * until the first person emission replaces it. shareIn with SharingStarted.Lazily starts
     * loading on the first subscriber and replays the latest person to later ones. Repository work
     * runs on IO, while onEach sits after flowOn and so runs in viewModelScope.
     */
    private val mutableUiState = MutableStateFlow(
        PersonDetailUIState(
            person = personRepository.fetchWithProgress(args.personLocalId) { uiStateFlow.value = it }
                .flowOn(Dispatchers.IO)
                .onEach { person ->
                    this.person = person
                    // A null person gives a null picture id here; updatePhotoUrl also re-evaluates
                    // canEdit for that person.
                    updatePhotoUrl(profilePictureHelper.getProfileImageUrl(person?.pictureId))
                }
                .shareIn(viewModelScope, SharingStarted.Lazily, 1),
            progress = uiStateFlow.asStateFlow(),
            fieldListUi = fieldListUi,
            timelineUI = timelineUI,
            salesUi = salesUi,
            profilePicture = null,
            callerVisible = false,
            cellularCaller = cellularCaller,
            callers = { context -> getCallers(context) },
            canEdit = true,
            showFollowUpActionTooltip = false,
            canAddDeal = userSelfStorageHelper.hasPermission(UserPermission.CAN_ADD_DEALS),
            canAddLead = userSelfStorageHelper.hasPermission(UserPermission.CAN_ADD_LEADS),
            canAddPerson = userSelfStorageHelper.hasPermission(UserPermission.CAN_ADD_PEOPLE)
        )
    )
    val uiState: StateFlow<PersonDetailUIState> = mutableUiState.asStateFlow()

    /**
     * Runs after the property initializers, so mutableUiState already exists; the tooltip starts
     * hidden and is only switched on when the args ask for it.
     */
    init {
        if (args.showFollowUpActionTooltip) {
            setFollowUpActionTooltipVisible(true)
        }
    }

    /**
     * Each action gets its own coroutine because navigation sends can suspend until the screen
     * collects them.
     */
    fun onEvent(event: PersonDetailAction) {
        viewModelScope.launch {
            when (event) {
                PersonDetailAction.EditClicked -> openEditPerson()
                PersonDetailAction.FABClicked -> showAddBottomSheet()
                PersonDetailAction.DismissBottomSheet -> {
                    resetBottomSheetVisible()
                    clearCallSheet()
                }
                is PersonDetailAction.RegisterCamera -> handleResult(event.code)
                is PersonDetailAction.RetrieveImage -> takePhoto(event.context)
                is PersonDetailAction.FilePicked -> {
                    // Each picked URI is resolved and uploaded on its own; an empty list saves
                    // nothing.
                    for (uri in event.files) {
                        val fileInfo = DocumentResolver.getDocumentInfo(uri, event.context)
                        saveFile(uri, fileInfo.documentName, fileInfo.fileSizeInBytes, fileInfo.fileType)
                    }
                }
                is PersonDetailAction.OrganizationSelected -> {
                    // Sent straight to the channel rather than through navigate, so the add sheet
                    // visibility is left unchanged.
                    eventChannel.send(
                        NavigationEvent.NavigateToOrganizationDetail(OrganizationDetailsArgs(event.orgLocalId, "person detail"))
                    )
                }
                PersonDetailAction.TakePhotoClicked -> {
                    analyticsManager.itemEvents.trackItemArchived("person detail", "photo", false)
                    navigate(NavigationEvent.NavigateToTakePhoto)
                }
                PersonDetailAction.AttachFileClicked -> {
                    analyticsManager.itemEvents.trackItemArchived("person detail", "file", false)
                    navigate(NavigationEvent.NavigateToPickFile)
                }
                PersonDetailAction.AddDealClicked -> {
                    navigate(
                        NavigationEvent.NavigateToDealCreate(
                            DealArgs(
                                personLocalId = args.personLocalId,
                                openedFromContext = "person detail"
                            )
                        )
                    )
                }
                PersonDetailAction.ScheduleActivityClicked -> {
                    navigate(
                        NavigationEvent.NavigateToActivityCreate(
                            ActivityArgs(openedFromContext = "person detail", personLocalId = args.personLocalId)
                        )
                    )
                }
                PersonDetailAction.AddLeadClicked -> {
                    navigate(
                        NavigationEvent.NavigateToLeadCreate(
                            LeadArgs(personLocalId = args.personLocalId, openedFromContext = "person detail")
                        )
                    )
                }
                PersonDetailAction.AddNoteClicked -> {
                    navigate(
                        NavigationEvent.NavigateToNoteCreate(
                            personId = args.personLocalId,
                            analyticsArgs = NoteAnalyticsArgs(context = "person detail")
                        )
                    )
                }
                PersonDetailAction.RecordAudioClicked -> {
                    analyticsManager.itemEvents.trackItemArchived("person detail", "audio_note", false)
                    navigate(NavigationEvent.NavigateToAudioNoteRecord(null, null, args.personLocalId, "person detail"))
                }
                PersonDetailAction.BackClick -> {
                    viewModelScope.launch {
                        eventChannel.send(NavigationEvent.NavigateBack)
                    }
                }
                PersonDetailAction.CallClicked -> {
                    // Before the person has loaded, the let gives null and the sheet gets an empty
                    // list.
                    val contacts = person?.let { callUtils.getPersonCallSheetItems(it, "person detail") }.orEmpty()
                    // The sheet is only shown when the contacts could not be handled right away
                    if (callUtils.navigateFromOptions(contacts, eventChannel)) {
                        mutableUiState.update { it.copy(contacts = contacts, callerVisible = true) }
                    }
                }
                PersonDetailAction.SendMessageClicked -> {
                    // Same flow as calling, but the options come from getCallOptionsForPerson.
                    val contacts = person?.let { callUtils.getCallOptionsForPerson(it, "person detail") }.orEmpty()
                    if (callUtils.navigateFromOptions(contacts, eventChannel)) {
                        mutableUiState.update { it.copy(contacts = contacts, callerVisible = true) }
                    }
                }
                is PersonDetailAction.ContactCallRequested -> requestCall(event.callSheetContact, event.caller)
                PersonDetailAction.ContactDetailsOpened -> {
                    analyticsManager.detailEvents.logContactDetailsOpened(args.openedFromContext)
                }
                is PersonDetailAction.DetailViewHistoryTabChanged -> {
                    analyticsManager.detailEvents.logDetailTab(DetailView.Person, event.tab)
                }
                PersonDetailAction.DismissFollowUpAction -> setFollowUpActionTooltipVisible(false)
                // A new person from the add sheet, in this person's organization.
                PersonDetailAction.AddPersonClicked -> {
                    navigate(
                        NavigationEvent.NavigateToPersonEdit(
                            EditPersonArgs(orgLocalId = person?.organization?.id, openedFromContext = "person detail")
                        )
                    )
                }
            }
        }
    }

    private fun resetBottomSheetVisible() {
        mutableUiState.update { it.copy(addBottomSheetVisible = false) }
    }

    /**
     * Hides the add sheet first, so returning to this screen does not show it again, then suspends
     * until the event is received.
     */
    private suspend fun navigate(event: NavigationEvent) {
        resetBottomSheetVisible()
        eventChannel.send(event)
    }

    private fun clearCallSheet() {
        mutableUiState.update { it.copy(callerVisible = false) }
    }

    /**
     * Only stores the code; takePhoto later hands it to the camera helper to deliver.
     */
    private fun handleResult(code: Int) {
        cameraUtil.setPendingResultCode(code)
    }

    /**
     * Sent directly, so unlike navigate it leaves the add sheet flag as it is.
     */
    private suspend fun openEditPerson() {
        eventChannel.send(
            NavigationEvent.NavigateToPersonEdit(EditPersonArgs(personLocalId = args.personLocalId, openedFromContext = "person detail"))
        )
    }

    private suspend fun requestCall(
        callSheetContact: CallSheetContact,
        caller: Caller
    ) {
        // Phone-call options open the dialer with the chosen caller, phone options open messaging,
        // and email options open the composer; any other item type leads to the calling
        // preferences screen.
        when (callSheetContact) {
            is CallSheetContact.PhoneCallOption -> {
                eventChannel.send(
                    NavigationEvent.NavigateToCallPhone(
                        callSheetContact.phone,
                        callSheetContact.callEmailArgs,
                        caller.callerType,
                        caller.callerName
                    )
                )
            }
            is CallSheetContact.PhoneOption -> {
                eventChannel.send(
                    NavigationEvent.NavigateToSendMessage(
                        callSheetContact.phone,
                        caller.callerType,
                        caller.callerName
                    )
                )
            }
            is CallSheetContact.EmailOption -> {
                eventChannel.send(
                    NavigationEvent.NavigateToSendEmail(
                        callSheetContact.email,
                        callSheetContact.callEmailArgs,
                        "person detail"
                    )
                )
            }
            else -> {
                eventChannel.send(
                    NavigationEvent.NavigateToCallingPrefs("call bottom sheet")
                )
            }
        }
        // Only the three contact types close the call sheet; for any other item it stays visible
        // behind the preferences screen.
        when (callSheetContact) {
            is CallSheetContact.PhoneCallOption,
            is CallSheetContact.EmailOption,
            is CallSheetContact.PhoneOption -> clearCallSheet()
            else -> Unit
        }
    }

    private fun onPhotoSaved(photo: Uri) {
        // No size or type is passed, so saveFile stores a file size of 0 and a null type for
        // photos.
        saveFile(photo, StreamUtils.getFileName(photo))
    }

    /**
     * Logs the page opening before the sheet becomes visible.
     */
    private fun showAddBottomSheet() {
        analyticsManager.detailEvents
            .logPageOpened(
                "person detail",
                false
            )
        mutableUiState.update { it.copy(addBottomSheetVisible = true) }
    }

    private fun setFollowUpActionTooltipVisible(visible: Boolean) {
        mutableUiState.update { it.copy(showFollowUpActionTooltip = visible) }
    }

    /**
     * canEdit is true when the cached person's owner id equals the stored "user.id", or when the
     * user may edit other users' people. Example: owner 42 and user 42 gives true; with no person
     * loaded, let yields null, null == true is false, and only the permission decides.
     */
    private fun updatePhotoUrl(url: String?) {
        mutableUiState.update {
            it.copy(
                profilePicture = url,
                canEdit = person?.let { person ->
                    person.ownerJalvolorId == companyFeaturesUseCase.getLong("user.id")
                } == true ||
                        companyFeaturesUseCase.hasPermission(UserPermission.CAN_EDIT_OTHER_USERS_PEOPLE)
            )
        }
    }

    /**
     * Passes the stored result code to the camera helper; a saved snapshot is uploaded through
     * onPhotoSaved.
     */
    private fun takePhoto(context: Context) {
        // The saved name comes from the URI through StreamUtils, not from snapshotFileName.
        cameraUtil.deliverPendingResult(context, object : CameraUtil.CameraListener() {
            override fun onSnapshotSaved(snapshot: Uri, snapshotFileName: String): Boolean {
                onPhotoSaved(snapshot)
                return true
            }
        })
    }

    /**
     * Also used by the callers lambda in the UI state, which needs a Context to list the call
     * types.
     */
    fun getCallers(context: Context): List<Caller> =
        callUtils.getCallTypes(context)

    /**
     * Attaches the file to the cached person, which is still null if the person has not loaded
     * yet. The upload runs on IO in viewModelScope without being awaited, so the true returned
     * does not reflect its outcome. A null size becomes 0, and the description repeats the name.
     */
    private fun saveFile(
        document: Uri?,
        documentName: String?,
        fileSizeInBytes: Long? = null,
        fileType: String? = null
    ): Boolean {
        val file = PdFile()
        file.person = person
        file.url = document?.toString()
        file.name = documentName
        file.fileSize = fileSizeInBytes ?: 0L
        file.fileType = fileType
        // Stamped with the time the file is created.
        file.addTime = JalvolorDateTime.now().timeInMillis
        file.description = file.name
        viewModelScope.launchSafely(Dispatchers.IO) {
            fileRepository.prepareAndUploadFile(file, false)
        }
        return true
    }
}
