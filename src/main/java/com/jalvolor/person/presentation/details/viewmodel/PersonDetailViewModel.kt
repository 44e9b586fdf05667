package com.jalvolor.person.presentation.details.viewmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.analytics.event.unsorted.DetailView
import com.jalvolor.base.business.data.util.ProfilePictureHelper
import com.jalvolor.base.presentation.utils.CallUtils
import com.jalvolor.base.presentation.view.callsheet.CallSheetContact
import com.jalvolor.common.util.FileInfoResolver
import com.jalvolor.common.util.launchSafely
import com.jalvolor.common.util.self.UserPermission
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.deal.api.salelist.SalesListUI
import com.jalvolor.models.LoadingState
import com.jalvolor.repositories.PdFileRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.uikit.compose.ui.FieldsListUi
import com.jalvolor.uikit.compose.ui.TimelineUI
import com.jalvolor.util.CameraUtil
import com.jalvolor.util.calling.Caller
import app.calling.CellularCaller
import com.jalvolor.common.util.DocumentResolver
import file.PdFile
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
import navigationargs.ActivityArgs
import navigationargs.CreationType
import navigationargs.DealArgs
import navigationargs.DetailArgs
import navigationargs.EditPersonArgs
import navigationargs.LeadArgs
import navigationargs.PersonDetailArgs
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import origin.OriginInfo
import person.PDPerson
import storage.StorageLocation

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

    private var person: PDPerson? = null

    private val uiStateFlow: MutableStateFlow<LoadingState<Boolean>> =
        MutableStateFlow(LoadingState.Loading)

    private val cameraUtil: CameraUtil by instance()

    /**
     * A default Channel has no buffer, so each send suspends until the UI collects it.
     * receiveAsFlow hands each event to one collector only.
     */
    private val eventChannel = Channel<NavigationEvent>()
    val events: Flow<NavigationEvent> = eventChannel.receiveAsFlow()

    /**
     * The person flow is shared Lazily with a replay of 1, so observation starts with the first
     * collector and then runs for as long as viewModelScope does. Until the first value arrives,
     * `person` stays null and canEdit keeps its initial true.
     */
    private val mutableUiState = MutableStateFlow(
        PersonDetailUIState(
            person = personRepository.observePerson(args.personId) { uiStateFlow.value = it }
                .flowOn(Dispatchers.IO)
                .onEach { person ->
                    this.person = person
                    // Every emitted person also recomputes canEdit inside updatePhotoUrl, because
                    // ownership can change between emissions.
                    updatePhotoUrl(profilePictureHelper.getPictureUrl(person?.profilePicture))
                }
                .shareIn(viewModelScope, SharingStarted.Lazily, 1),
            loadingState = uiStateFlow.asStateFlow(),
            fieldListUi = fieldListUi,
            timelineUI = timelineUI,
            salesUi = salesUi,
            photoUrl = null,
            callSheetVisible = false,
            cellularCaller = cellularCaller,
            callers = { context -> getCallers(context) },
            canEdit = true,
            showFollowUpActionTooltip = false,
            canAddDeal = userSelfStorageHelper.canModifyOwnerFor(UserPermission.CAN_ADD_DEALS),
            canAddLead = userSelfStorageHelper.canModifyOwnerFor(UserPermission.CAN_ADD_LEADS),
            canAddPerson = userSelfStorageHelper.canModifyOwnerFor(UserPermission.CAN_ADD_PEOPLE)
        )
    )
    val uiState: StateFlow<PersonDetailUIState> = mutableUiState.asStateFlow()

    /**
     * This block must stay below mutableUiState. Initializers run in textual order, so moving it
     * above would update a property that is not yet set.
     */
    init {
        if (args.showFollowUpActionTooltip) {
            setFollowUpActionTooltipVisible(true)
        }
    }

    fun onEvent(event: PersonDetailAction) {
        // Each action runs in its own coroutine. Because sends can suspend, a later action may
        // finish before an earlier one.
        viewModelScope.launch {
            when (event) {
                PersonDetailAction.EditClicked -> openEditPerson()
                PersonDetailAction.AddClicked -> showAddBottomSheet()
                // Dismissing any sheet hides both the add sheet and the call sheet.
                PersonDetailAction.SheetDismissed -> {
                    resetBottomSheetVisible()
                    clearCallSheet()
                }
                is PersonDetailAction.CameraResult -> handleResult(event.code)
                is PersonDetailAction.TakePhotoClicked -> takePhoto(event.context)
                is PersonDetailAction.FilesPicked -> {
                    // Files are resolved in order. Each saveFile starts its own IO coroutine, so
                    // the saves do not wait for one another.
                    for (uri in event.uris) {
                        val fileInfo = FileInfoResolver.resolve(uri, event.context)
                        saveFile(uri, fileInfo.name, fileInfo.size, fileInfo.mimeType)
                    }
                }
                is PersonDetailAction.DetailsClicked -> {
                    eventChannel.send(
                        NavigationEvent.OpenDetails(DetailArgs(event.id, "person detail", null, null))
                    )
                }
                PersonDetailAction.AddPhotoClicked -> {
                    analyticsManager.addMenuAnalytics.onItemSelected("person detail", "photo", false)
                    navigate(NavigationEvent.PickPhoto)
                }
                PersonDetailAction.AddFileClicked -> {
                    analyticsManager.addMenuAnalytics.onItemSelected("person detail", "file", false)
                    navigate(NavigationEvent.PickFile)
                }
                PersonDetailAction.AddDealClicked -> {
                    navigate(
                        NavigationEvent.AddDeal(
                            DealArgs(
                                personId = args.personId,
                                creationType = CreationType.Manual,
                                source = "person detail"
                            )
                        )
                    )
                }
                PersonDetailAction.AddActivityClicked -> {
                    navigate(
                        NavigationEvent.AddActivity(
                            ActivityArgs(source = "person detail", personId = args.personId)
                        )
                    )
                }
                PersonDetailAction.AddLeadClicked -> {
                    navigate(
                        NavigationEvent.AddLead(
                            LeadArgs(personId = args.personId, source = "person detail")
                        )
                    )
                }
                PersonDetailAction.AddNoteClicked -> {
                    navigate(
                        NavigationEvent.AddNote(
                            personId = args.personId,
                            origin = OriginInfo("person detail")
                        )
                    )
                }
                PersonDetailAction.AddAudioNoteClicked -> {
                    analyticsManager.addMenuAnalytics.onItemSelected("person detail", "audio_note", false)
                    navigate(NavigationEvent.RecordAudioNote(null, null, args.personId, "person detail"))
                }
                PersonDetailAction.CloseClicked -> {
                    viewModelScope.launch {
                        eventChannel.send(NavigationEvent.Close)
                    }
                }
                PersonDetailAction.CallClicked -> {
                    // `person` may still be null here if the person flow has not emitted yet.
                    val contacts = callUtils.getCallContacts(person, "person detail")
                    // The sheet is only shown when the contacts could not be handled right away
                    if (callUtils.handleContacts(contacts, eventChannel)) {
                        mutableUiState.update { it.copy(contacts = contacts, callSheetVisible = true) }
                    }
                }
                PersonDetailAction.MessageClicked -> {
                    val contacts = callUtils.getMessageContacts(person, "person detail")
                    if (callUtils.handleContacts(contacts, eventChannel)) {
                        mutableUiState.update { it.copy(contacts = contacts, callSheetVisible = true) }
                    }
                }
                is PersonDetailAction.ContactSelected -> requestCall(event.contact, event.caller)
                PersonDetailAction.ScreenOpened -> {
                    analyticsManager.detailViewAnalytics.onScreenOpened(args.source)
                }
                is PersonDetailAction.AnalyticsEvent -> {
                    analyticsManager.detailViewAnalytics.onDetailViewEvent(DetailView.Person, event.value)
                }
                PersonDetailAction.FollowUpTooltipDismissed -> setFollowUpActionTooltipVisible(false)
            }
        }
    }

    private fun resetBottomSheetVisible() {
        mutableUiState.update { it.copy(addBottomSheetVisible = false) }
    }

    private suspend fun navigate(event: NavigationEvent) {
        // The add sheet is hidden before the send, so it is gone even while the send waits for a
        // collector.
        resetBottomSheetVisible()
        eventChannel.send(event)
    }

    private fun clearCallSheet() {
        mutableUiState.update { it.copy(callSheetVisible = false) }
    }

    private fun handleResult(code: Int) {
        cameraUtil.onResult(code)
    }

    private suspend fun openEditPerson() {
        eventChannel.send(
            NavigationEvent.EditPerson(EditPersonArgs(personId = args.personId, source = "person detail"))
        )
    }

    private suspend fun requestCall(
        callSheetContact: CallSheetContact,
        caller: Caller
    ) {
        // Only phone, messaging and email contacts map to an action. Any other type produces an
        // UnsupportedContact event.
        when (callSheetContact) {
            is CallSheetContact.Phone -> {
                eventChannel.send(
                    NavigationEvent.PhoneCall(
                        callSheetContact.number,
                        callSheetContact.label,
                        caller.id,
                        caller.name
                    )
                )
            }
            is CallSheetContact.Messaging -> {
                eventChannel.send(
                    NavigationEvent.MessagingCall(
                        callSheetContact.address,
                        caller.id,
                        caller.name
                    )
                )
            }
            is CallSheetContact.Email -> {
                eventChannel.send(
                    NavigationEvent.SendEmail(
                        callSheetContact.address,
                        callSheetContact.label,
                        "person detail"
                    )
                )
            }
            else -> {
                eventChannel.send(
                    NavigationEvent.UnsupportedContact("call bottom sheet")
                )
            }
        }
        // The call sheet closes only after a supported contact's event has been received. For any
        // other type it stays open so the user can pick again.
        when (callSheetContact) {
            is CallSheetContact.Phone,
            is CallSheetContact.Email,
            is CallSheetContact.Messaging -> clearCallSheet()
        }
    }

    private fun onPhotoSaved(photo: Uri) {
        saveFile(photo, DocumentResolver.getFileName(photo))
    }

    private fun showAddBottomSheet() {
        analyticsManager.detailViewAnalytics
            .onAddMenuOpened(
                "person detail",
                false
            )
        mutableUiState.update { it.copy(addBottomSheetVisible = true) }
    }

    private fun setFollowUpActionTooltipVisible(visible: Boolean) {
        mutableUiState.update { it.copy(showFollowUpActionTooltip = visible) }
    }

    private fun updatePhotoUrl(url: String?) {
        mutableUiState.update {
            // An edit is allowed when the current user owns the person, or when they may edit
            // other users' people. A null person counts as not owned, so only the permission
            // applies.
            it.copy(
                photoUrl = url,
                canEdit = person?.let { person ->
                    person.ownerId == companyFeaturesUseCase.getLong("user.id")
                } == true ||
                        companyFeaturesUseCase.canModifyOwnerFor(UserPermission.CAN_EDIT_OTHER_USERS_PEOPLE)
            )
        }
    }

    private fun takePhoto(context: Context) {
        // The saved name comes from the URI through DocumentResolver, not from snapshotFileName.
        cameraUtil.takePhoto(context, object : CameraUtil.PhotoListener {
            override fun onPhotoTaken(snapshot: Uri, snapshotFileName: String?): Boolean {
                onPhotoSaved(snapshot)
                return true
            }
        })
    }

    fun getCallers(context: Context): List<Caller> =
        callUtils.getCallers(context)

    /**
     * The save runs on IO without waiting for it, and the method always returns true. Its outcome
     * is not reported back.
     */
    private fun saveFile(
        document: Uri?,
        documentName: String?,
        fileSizeInBytes: Long? = null,
        fileType: String? = null
    ): Boolean {
        val file = PdFile()
        // The person is read when the file is created, so a file saved before the first emission
        // has no person.
        file.person = person
        file.uri = document?.toString()
        file.name = documentName
        // An unknown size is stored as 0. For example, a camera photo passes no size and is saved
        // with fileSize 0.
        file.fileSize = fileSizeInBytes ?: 0L
        file.fileType = fileType
        // The storage location is read once per file, at creation time.
        file.storageLocation = StorageLocation.current().id
        // The description is set to the file name. For example, a picked "report.pdf" gets
        // "report.pdf" as its description too.
        file.description = file.name
        viewModelScope.launchSafely(Dispatchers.IO) {
            fileRepository.addFile(file, false)
        }
        return true
    }
}
