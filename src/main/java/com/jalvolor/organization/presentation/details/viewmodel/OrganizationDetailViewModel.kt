/*
 * Backs the organization detail screen: it observes one organization from the repository, keeps
 * the latest copy, and publishes a single UI state with loading progress, permission flags and the
 * list, timeline and sales renderers. Screen actions arrive through onEvent. Each one becomes an
 * analytics call, a state change, a one-shot navigation event sent through a channel, or a file or
 * photo upload. The latest organization is stored in a shared field by the observing flow, and
 * edit permission, location navigation and uploads read it. Those actions therefore depend on the
 * flow having been collected and having emitted at least once.
 */
package com.jalvolor.organization.presentation.details.viewmodel

import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.analytics.event.unsorted.DetailView
import app.models.organization.Organization
import app.navigation.NavigationEvent
import app.text.StreamUtils
import app.files.LinkedFile
import app.navigation2.ParcelableActivityArgs
import app.analytics.NoteAnalyticsArgs
import core.datetime.JalvolorDateTime
import com.jalvolor.common.util.DocumentResolver
import com.jalvolor.common.util.launchSafe
import com.jalvolor.common.util.self.Permission
import com.jalvolor.common.util.self.UserSelfStorageHelper
import ui.lazyitems.LazyItemRenderer as SalesListUI
import com.jalvolor.models.LoadState
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PdFileRepository
import com.jalvolor.uikit.compose.ui.FieldsListScreen as FieldsListUi
import com.jalvolor.uikit.compose.ui.TimelineScreenProvider as TimelineUI
import com.jalvolor.util.CameraUtil
import router.args.OrganizationDetailsArgs
import router.args.OrganizationEditArgs
import router.args.PersonEditArgs
import router.args.ActivityDetailsArgs
import router.args.DealEditInitArgs
import router.args.LeadEditInitArgs
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import android.net.Uri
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

/**
 * The organizationLocalId in args drives both the observed organization and every navigation
 * argument built here. Dependencies are resolved from the DI container through property delegates,
 * which resolve them when they are first used.
 */
class OrganizationDetailViewModel(
    override val di: DI,
    val args: OrganizationDetailsArgs,
) : ViewModel(), DIAware {

    //region Dependencies 
    private val organizationRepository: OrganizationRepository by instance()
    private val analyticsManager: AnalyticsManager by instance()
    /**
     * Used both for permission checks and for reading the stored "user.id" value that is compared
     * against the organization owner.
     */
    private val companyFeaturesUseCase: UserSelfStorageHelper by instance()
    private val fileRepository: PdFileRepository by instance()
    private val fieldListUi: FieldsListUi by instance()
    private val timelineUI: TimelineUI by instance()
    private val salesUi: SalesListUI by instance()
    /**
     * Used for more than the camera: it also shows toast-style messages and holds the pending
     * camera result between RegisterCamera and RetrieveImage.
     */
    private val cameraUtil: CameraUtil by instance()
    //endregion 

    private var currentOrganization: Organization? = null

    //region State 
    private val loadingState = MutableStateFlow<LoadState<Boolean>>(LoadState.Loading)
    /**
     * A rendezvous channel with no buffer, so send suspends until a collector takes the event.
     * Each event reaches only one collector and is not replayed to later ones.
     */
    private val eventChannel = Channel<NavigationEvent>()
    val eventFlow: Flow<NavigationEvent> = eventChannel.receiveAsFlow()
    /**
     * Kotlin runs property initializers in declaration order, so loadingState and the injected
     * properties must stay declared above this one, because organizationFlow() and asStateFlow()
     * run here during construction. canEdit starts as true and is recomputed only when the
     * organization emits. The three add permissions are read once at construction and are never
     * refreshed.
     */
    private val mutableUiState = MutableStateFlow(
        OrgDetailsUiState(
            organization = organizationFlow(),
            progress = loadingState.asStateFlow(),
            fieldListUi = fieldListUi,
            timelineUI = timelineUI,
            salesUi = salesUi,
            canEdit = true,
            canAddDeal = companyFeaturesUseCase.hasPermission(Permission.CAN_ADD_DEALS),
            canAddLead = companyFeaturesUseCase.hasPermission(Permission.CAN_ADD_LEADS),
            canAddPerson = companyFeaturesUseCase.hasPermission(Permission.CAN_ADD_PEOPLE),
        ),
    )
    /**
     * Read-only view for the screen; all mutation goes through mutableUiState.update.
     */
    val uiState: StateFlow<OrgDetailsUiState> = mutableUiState.asStateFlow()
    //endregion

    private fun organizationFlow() = organizationRepository.observeAndRefresh(args.organizationLocalId) { state ->
        loadingState.value = state
    }.flowOn(Dispatchers.IO).onEach {
        // flowOn only moves the upstream repository work to IO, so this onEach runs in the
        // collector's context. shareIn with Lazily and replay = 1 starts the upstream at the first
        // subscriber and keeps it running for the life of viewModelScope. A later subscriber
        // immediately receives the last organization.
        currentOrganization = it
        // Recomputed on every emission, because the owner can change when the organization is
        // refreshed.
        updateEditPermission()
    }.shareIn(
        scope = viewModelScope,
        started = SharingStarted.Lazily,
        replay = 1,
    )

    private fun showMessage(messageStringRes: Int) {
        // Delegates to CameraUtil, which shows the message for the given string resource id.
        cameraUtil.showMessage(messageStringRes)
    }

    /**
     * canEdit is true when the owner id equals the stored user id, or when the user may edit other
     * users' organizations. For example, with owner 42 and user.id 42, canEdit is true with no
     * permission. Before any organization has loaded, the result depends only on the permission.
     */
    private fun updateEditPermission() {
        mutableUiState.update { current ->
            val organization = currentOrganization
            val isOwner = organization != null && organization.ownerJalvolorId == companyFeaturesUseCase.getLong("user.id")
            current.copy(
                canEdit = isOwner ||
                    companyFeaturesUseCase.hasPermission(Permission.CAN_EDIT_OTHER_USERS_ORGANIZATIONS),
            )
        }
    }

    private fun showLoading() {
        // Tracks the loading event with false, then raises isLoading, which stays set until
        // resetUiFlags or sendEvent clears it.
        analyticsManager.detailViewTracker().trackLoading(ORGANIZATION_DETAIL_SOURCE, false)
        mutableUiState.update { it.copy(isLoading = true) }
    }

    private fun resetUiFlags() {
        mutableUiState.update {
            it.copy(
                isLoading = false,
            )
        }
    }

    /**
     * Clears isLoading before the event is sent, so a screen that showed loading for this action
     * stops showing it on navigation. BackClick, EditClicked and LocationClicked send directly and
     * do not clear the flag.
     */
    private suspend fun sendEvent(event: NavigationEvent) {
        resetUiFlags()
        eventChannel.send(event)
    }

    private suspend fun sendOrganizationName() {
        // Does nothing when no organization has loaded yet or its name is null.
        val name = currentOrganization?.name ?: return
        eventChannel.send(NavigationEvent.NavigateToLocation(name))
    }

    private suspend fun sendOrganizationLink() {
        eventChannel.send(
            NavigationEvent.NavigateToOrganizationEdit(
                OrganizationEditArgs(
                    organizationLocalId = args.organizationLocalId,
                    openedFromContext = ORGANIZATION_DETAIL_SOURCE,
                ),
            ),
        )
    }

    /**
     * Builds a file record linked to the current organization, which may be null if nothing has
     * loaded yet. An unknown size becomes 0, and addTime and updateTime are set to the same
     * current instant. The upload is launched on IO and this method returns true right away, so
     * the value says nothing about whether the upload succeeded.
     */
    private fun uploadDocument(
        document: Uri?,
        documentName: String?,
        fileSizeInBytes: Long?,
        fileType: String?,
    ): Boolean {
        val pdFile = LinkedFile()
        pdFile.organization = currentOrganization
        pdFile.url = document?.toString()
        pdFile.name = documentName
        pdFile.fileSize = fileSizeInBytes ?: 0L
        pdFile.fileType = fileType
        val timeInMillis = JalvolorDateTime.now().timeInMillis
        pdFile.addTime = timeInMillis
        pdFile.updateTime = pdFile.addTime

        viewModelScope.launchSafe(Dispatchers.IO) {
            fileRepository.prepareAndUploadFile(pdFile = pdFile, localFileForActivity = false)
        }
        return true
    }

    private fun uploadPhoto(photo: Uri) {
        // A photo has no known size or type, so it is stored with size 0 and a null type, and its
        // name comes from the Uri.
        uploadDocument(photo, StreamUtils.getFileName(photo), null, null)
    }

    /**
     * Every event is handled in its own coroutine in viewModelScope. A handler that suspends on a
     * channel send does not block the caller, and events sent in quick succession may complete out
     * of order.
     */
    fun onEvent(event: OrgDetailsUiEvent) {
        viewModelScope.launch {
            when (event) {
                // Navigation handlers
                OrgDetailsUiEvent.BackClick -> {
                    // Launches one more nested coroutine for the send, so the outer handler
                    // finishes at once.
                    viewModelScope.launch {
                        eventChannel.send(NavigationEvent.NavigateBack)
                    }
                }

                OrgDetailsUiEvent.EditClicked -> {
                    sendOrganizationLink()
                }

                // Action handlers
                OrgDetailsUiEvent.CopyId -> {
                    analyticsManager.detailViewTracker().trackViewed(args.source)
                }

                OrgDetailsUiEvent.ShowLoading -> {
                    showLoading()
                }

                OrgDetailsUiEvent.ResetUiFlags -> {
                    resetUiFlags()
                }

                is OrgDetailsUiEvent.ShowMessage -> {
                    showMessage(event.messageStringRes)
                }

                is OrgDetailsUiEvent.TrackDetailView -> {
                    // Unlike CopyId, which uses the source from args, this uses the source carried
                    // by the event.
                    analyticsManager.detailViewTracker().trackDetailView(DetailView.Organization, event.source)
                }

                OrgDetailsUiEvent.ContactDetailsOpened -> {
                    analyticsManager.detailEvents.logContactDetailsOpened(args.openedFromContext)
                }

                is OrgDetailsUiEvent.DetailViewHistoryTabChanged -> {
                    analyticsManager.detailEvents.logDetailTab(DetailView.Organization, event.tab)
                }

                OrgDetailsUiEvent.LocationClicked -> {
                    // Navigates to the location by organization name, and is silently ignored
                    // until an organization with a name is available.
                    sendOrganizationName()
                }

                // The add sheet the floating button opens.
                OrgDetailsUiEvent.FABClicked -> {
                    // Only toggles the add sheet's visibility; the actions inside the sheet arrive
                    // as their own events below.
                    mutableUiState.update { it.copy(addBottomSheetVisible = true) }
                }

                OrgDetailsUiEvent.DismissBottomSheet -> {
                    mutableUiState.update { it.copy(addBottomSheetVisible = false) }
                }

                // The camera's result code arrives first; the photo is delivered once the screen
                // asks for it with a context.
                is OrgDetailsUiEvent.RegisterCamera -> {
                    cameraUtil.setPendingResultCode(event.code)
                }

                is OrgDetailsUiEvent.RetrieveImage -> {
                    // The listener starts the upload and returns true as soon as the upload has
                    // been launched, not when it finishes.
                    cameraUtil.deliverPendingResult(event.context, object : CameraUtil.CameraListener() {
                        override fun onSnapshotSaved(snapshot: Uri, snapshotFileName: String): Boolean {
                            uploadPhoto(snapshot)
                            return true
                        }
                    })
                }

                is OrgDetailsUiEvent.FilePicked -> {
                    // Each picked document is resolved and uploaded separately, each with its own
                    // upload coroutine. An empty list uploads nothing.
                    for (documentUri in event.files) {
                        DocumentResolver.getDocumentInfo(documentUri, event.context).let {
                            uploadDocument(documentUri, it.documentName, it.fileSizeInBytes, it.fileType)
                        }
                    }
                }

                OrgDetailsUiEvent.TakePhotoClicked -> {
                    // The analytics call is made before the navigation event is sent, so it is
                    // recorded even if no collector ever receives the event.
                    analyticsManager.itemEvents.trackItemArchived(ORGANIZATION_DETAIL_SOURCE, "photo", false)
                    sendEvent(NavigationEvent.NavigateToTakePhoto)
                }

                OrgDetailsUiEvent.AttachFileClicked -> {
                    analyticsManager.itemEvents.trackItemArchived(ORGANIZATION_DETAIL_SOURCE, "file", false)
                    sendEvent(NavigationEvent.NavigateToPickFile)
                }

                OrgDetailsUiEvent.ScheduleActivityClicked -> {
                    // Send event to UI to handle actual navigation
                    sendEvent(
                        NavigationEvent.NavigateToActivityCreate(
                            ActivityDetailsArgs(
                                orgLocalId = args.organizationLocalId,
                                openedFromContext = ORGANIZATION_DETAIL_SOURCE,
                            ),
                        ),
                    )
                }

                OrgDetailsUiEvent.AddDealClicked -> {
                    // Send event to UI to handle actual navigation
                    sendEvent(
                        NavigationEvent.NavigateToDealCreate(
                            DealEditInitArgs(
                                openedFromContext = ORGANIZATION_DETAIL_SOURCE,
                                organizationLocalId = args.organizationLocalId,
                            ),
                        ),
                    )
                }

                OrgDetailsUiEvent.AddLeadClicked -> {
                    // Send event to UI to handle actual navigation
                    sendEvent(
                        NavigationEvent.NavigateToLeadCreate(
                            LeadEditInitArgs(
                                organizationLocalId = args.organizationLocalId,
                                openedFromContext = ORGANIZATION_DETAIL_SOURCE,
                            ),
                        ),
                    )
                }

                OrgDetailsUiEvent.AddPersonClicked -> {
                    // Send event to UI to handle actual navigation
                    sendEvent(
                        NavigationEvent.NavigateToPersonEdit(
                            PersonEditArgs(
                                orgLocalId = args.organizationLocalId,
                                openedFromContext = ORGANIZATION_DETAIL_SOURCE,
                            ),
                        ),
                    )
                }

                OrgDetailsUiEvent.AddNoteClicked -> {
                    // Send event to UI to handle actual navigation
                    sendEvent(
                        NavigationEvent.NavigateToNoteCreate(
                            orgId = args.organizationLocalId,
                            analyticsArgs =
                                NoteAnalyticsArgs(
                                    context = ORGANIZATION_DETAIL_SOURCE,
                                ),
                        ),
                    )
                }

                OrgDetailsUiEvent.RecordAudioClicked -> {
                    analyticsManager.itemEvents.trackItemArchived(ORGANIZATION_DETAIL_SOURCE, "audio_note", false)
                    // Only the organization id and the source are given. The first and third
                    // arguments are passed as null.
                    sendEvent(
                        NavigationEvent.NavigateToAudioNoteRecord(
                            null,
                            args.organizationLocalId,
                            null,
                            ORGANIZATION_DETAIL_SOURCE,
                        ),
                    )
                }
            }
        }
    }

    companion object {

        /**
         * Passed as the opened-from context in every navigation argument built here and in most of
         * this screen's analytics calls.
         */
        private const val ORGANIZATION_DETAIL_SOURCE = "organization detail"
    }
}
