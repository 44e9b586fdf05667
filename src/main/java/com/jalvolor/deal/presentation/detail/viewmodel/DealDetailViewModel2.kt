/*
 * Backs the deal detail screen: it watches one deal by its local id, together with the stages of
 * that deal's pipeline, and turns them into header and count flows for the UI. User actions arrive
 * through onEvent and become stage moves, status changes, analytics calls or navigation events,
 * and each navigation event is sent through one channel that the screen reads via getEvents. The
 * last loaded deal and its stage position are kept in mutable fields, written by the header flows
 * and by the internal accessors at the end. The status, stage, file and call methods read those
 * fields, so they do nothing or use fallbacks until a deal has been emitted. Stage and status
 * changes first check required fields, then either save the change or send the user to the
 * required-fields screen.
 */
package com.jalvolor.deal.presentation.detail.viewmodel

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.files.LinkedFile as FileDetails
import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.analytics.event.unsorted.DetailView
import com.jalvolor.analytics.event.unsorted.Tab
import app.currency.FeatureRepository as FeatureCappingUseCase
import com.jalvolor.base.presentation.utils.CallActionsProvider as CallUtils
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import com.jalvolor.common.util.launchOn
import com.jalvolor.common.util.launchSafely
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.common.util.self.Permission
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.deal.presentation.detail.DealSynchronizer as DealUseCase
import com.jalvolor.deal.presentation.detail.view.DealDetailRow
import com.jalvolor.models.Deal
import com.jalvolor.models.DealStatus
import com.jalvolor.models.FeatureType
import remoteconfig.RemoteConfig
import com.jalvolor.repositories.CurrencyRepository
import com.jalvolor.repositories.CustomFieldRepository as CustomFieldsRepository
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.PdFileRepository
import com.jalvolor.repositories.StageRepository as PipelineStagesRepository
import com.jalvolor.repositories.SyncRepository as PipelinesRepository
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import com.jalvolor.uikit.compose.ui.FieldsListScreen as FieldsListUi
import com.jalvolor.uikit.compose.ui.TimelineScreenProvider as TimelineUI
import com.jalvolor.uikit.util.toFlowWithInitial
import com.jalvolor.util.CameraUtil
import com.jalvolor.util.CompanyDataUtils
import app.calling.CallerInterface as CallType
import app.calling.CellularCaller
import formatting.MonetaryFormatter
import com.jalvolor.utils.CappingFeatureFlags
import id.CoroutineContextProvider
import app.navigation.NavigationEvent
import visibility.CustomFieldVisibilityOption as Entity
import app.text.StreamUtils as FileUtils
import header.DealHeader
import header.defaultDealHeader
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.SharedFlow
import com.jalvolor.models.AnalyticsEntityType
import analytics.AnalyticsFacade
import app.calling.CallerInterface
import app.deals.ui.DealDetailsHeaderUIModel
import com.jalvolor.deal.presentation.detail.view.DealBottomSheetType
import com.jalvolor.deal.presentation.detail.view.PendingOpen
import com.jalvolor.uikit.util.FlowWithInitial
import dealheader.EmptyDealDetailsHeader
import visibility.CustomFieldVisibilityOption
import kotlinx.coroutines.launch
import router.args.DealDetailsInitArgs
import router.args.RequiredFieldsScreenArgs
import router.args.StageSelectorArgs
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import resources.R
import snackbar.SnackBarManager
import time.DateTimeUtils

/**
 * Every dependency declared with `by instance()` is resolved lazily from di on first access. The
 * initializers of notesPerDealLimit and ownedByOthersEditable read storage and remote config, so
 * those two dependencies are resolved while the object is being constructed.
 */
class DealDetailViewModel2(
    override val di: DI,

    override val arguments: DealDetailsInitArgs
) : ViewModel(), DealDetailViewModelContract, DealDetailViewModel, DIAware {

    /**
     * The cached deal. It stays null until the first header emission, and outside this class it
     * can only be set through setDealAccess. Methods change this instance in place before saving
     * it, so it always shows the latest local edits.
     */
    override var deal: Deal? = null
        private set
    /**
     * Position of the deal's stage in its pipeline's stage list, passed to the analytics trackers.
     * indexOfFirst gives -1 when no stage id matches and 0 only when the stage data is null. For
     * example, stage ids [10, 20, 30] with deal.stage 20 give 1.
     */
    private var stageIndex: Int = 0
    /**
     * Written only by selectPipelineStage, and only when required fields block a move to the
     * picked stage.
     */
    override var currentStageId: Long? = null


    /**
     * Holds the job of the latest refreshDeal call only, because each call overwrites it.
     * setDealStatus cancels it just before saving a status change.
     */
    private var statusJob: Job? = null


    /**
     * A default Channel() is a rendezvous channel: send suspends until the screen collects it, so
     * every send here runs inside a launched coroutine. receiveAsFlow hands each event to exactly
     * one collector.
     */
    private val actionChannel = Channel<NavigationEvent>()
    private val events: Flow<NavigationEvent> = actionChannel.receiveAsFlow()

    val getTimelineUI: TimelineUI by instance()
    val getFieldsListUI: FieldsListUi by instance()
    /**
     * Starts at STATUS and is exposed as observeViewState, dealDetailEvents and bottomSheetType.
     * As a StateFlow it drops updates equal to the current value, so setting STATUS twice emits
     * only once.
     */
    private val viewState = MutableStateFlow(DealDetailRow.STATUS)
    val dealRepository: DealRepository by instance()
    private val currencyRepository: CurrencyRepository by instance()
    private val featureCappingUseCase: FeatureCappingUseCase by instance()
    private val cappingFeatureFlags: CappingFeatureFlags by instance()
    private val stageRepo: PipelineStagesRepository by instance()
    private val pipelineRepo: PipelinesRepository by instance()

    private val monetaryFormatter: MonetaryFormatter by instance()

    private val sharedSessionPrefs: SharedSessionPrefs by instance()

    private val dealUseCase: DealUseCase by instance()

    private val customFieldsRepository: CustomFieldsRepository by instance()

    private val fileRepo: PdFileRepository by instance()

    private val userSelfStorageHelper: UserSelfStorageHelper by instance()

    private val remoteConfig: RemoteConfig by instance()

    override val analyticsManager: AnalyticsManager by instance()

    /**
     * Read once at construction, so a later change to the stored setting or the remote flag does
     * not reach this instance. The remote flag lets PipelineStateChosen open the stage selector
     * for users who cannot edit the deal.
     */
    override val notesPerDealLimit = MutableStateFlow(userSelfStorageHelper.getInt("company.settings.notes.per.deal"))
    val ownedByOthersEditable = MutableStateFlow(remoteConfig.getBoolean("android_edit_entity_owned_by_other_users"))

    private val coroutineContextProvider: CoroutineContextProvider by instance()

    private val companyDataUtils: CompanyDataUtils by instance()

    private val companyFeaturesUseCase: UserSelfStorageHelper by instance()

    private val cameraUtil: CameraUtil by instance()
    private val callUtils: CallUtils by instance()

    override val cellularCaller: CellularCaller by instance()


    /**
     * Null means no cap notice is pending. setDealStatus sets it to the open-deal cap when
     * reopening is blocked, and onDealDetailsLoaded clears it.
     */
    override val pendingCount: MutableStateFlow<Int?> = MutableStateFlow(null)
    override val editingState: MutableStateFlow<Boolean> = MutableStateFlow(false)
    /**
     * This is the same object that isLoading and bottomSheetVisible return, so all three names
     * always show the same value.
     */
    override val loadingState: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val busyState: MutableStateFlow<Boolean> = MutableStateFlow(false)

    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
    }


    /**
     * Passes the shared navigation channel to callUtils, so any events it sends reach the screen
     * through getEvents like the ones sent here.
     */
    suspend fun filterActions(options: List<CallSheetItem>): Boolean {
        return callUtils.navigateFromOptions(options, actionChannel)
    }

    /**
     * A single-emission flow: the visibility options are fetched once when it is collected, and it
     * holds an empty list until then.
     */
    override val fieldOptions = flow { emit(companyDataUtils.getVisibilityOptions()) }.toFlowWithInitial(emptyList())

    // Loads the deal together with the stages of its pipeline and maps them into the header state
    override val dealHeader: Flow<DealHeader> = dealRepository.observeDeal(arguments.dealLocalId)
        .flatMapLatest { loadedDeal ->
            stageRepo.observeStages(loadedDeal?.pipelineId).map { stages -> loadedDeal to stages }
        }
        .map { (loadedDeal, stages) ->
            deal = loadedDeal
            // Runs for each upstream emission, and it writes the cached deal and stage index as a
            // side effect. shareIn with Lazily starts one upstream collection on the first
            // subscriber and keeps it running, and it replays the last header to later
            // subscribers.
            stageIndex = stages.data?.indexOfFirst { it.id == loadedDeal?.stage } ?: 0
            // canEdit, currency, formatted value and pipeline are looked up again on each
            // emission, on the IO context set by flowOn below.
            DealHeader(
                deal = loadedDeal,
                stages = stages,
                canEdit = canEditDeal(loadedDeal),
                currency = currencyRepository.getCurrency(loadedDeal?.currency),
                formattedValue = monetaryFormatter.format(loadedDeal),
                pipeline = pipelineRepo.getPipeline(loadedDeal?.pipelineId)
            )
        }
        .flowOn(coroutineContextProvider.IO)
        .shareIn(viewModelScope, SharingStarted.Lazily, 1)

    /**
     * A cold flow: each collector, including fieldsCountState below and the model in uiState,
     * starts its own observation of the deal's custom fields.
     */
    override val fieldsCount = customFieldsRepository.observeDealFields(arguments.dealLocalId)
        .flowOn(coroutineContextProvider.IO)

    /**
     * Fetches the deal on the IO context, and its result comes back through the observed
     * repository flows instead of a return value.
     */
    override fun refreshDeal() {
        statusJob = viewModelScope.launchWithHandler(coroutineContextProvider.IO, exceptionHandler) {
            dealUseCase.fetchDeal(arguments.dealLocalId)
        }
    }

    /**
     * Starts the camera. When a snapshot is saved, the listener attaches it to the cached deal as
     * a file and returns true.
     */
    override fun openCallSheet(context: Context) {
        cameraUtil.launchCamera(context, object : CameraUtil.CameraListener() {
            override fun onSnapshotSaved(snapshot: Uri, snapshotFileName: String): Boolean {
                uploadPhoto(snapshot)
                return true
            }
        })
    }

    /**
     * Forwards the camera result code to cameraUtil, which is what leads to the listener in
     * openCallSheet. handleResultCode calls this too.
     */
    override fun onCameraResult(code: Int) {
        cameraUtil.handleResult(code)
    }

    override fun getCallSheetItemsForPhone(activityContext: Context, phone: CallSheetItem.PhoneCallOption): List<CallSheetItem> = callUtils.getCallSheetItemsForPhone(activityContext, phone)
    /** The header as the deal details screen shows it (DealStateMapper builds it from the deal and its stages). */
    override val headerUIModel: StateFlow<DealDetailsHeaderUIModel> = DealStateFlow(
        dealRepository.observeDeal(arguments.dealLocalId).flatMapLatest { loadedDeal ->
            stageRepo.observeStages(loadedDeal?.pipelineId).map { stages -> loadedDeal to stages }
        },
        this,
    ).flowOn(coroutineContextProvider.IO).stateIn(viewModelScope, SharingStarted.Lazily, EmptyDealDetailsHeader)

    /**
     * The model holds the header flow, the fields-count flow and the two UI providers, not
     * snapshots of their values. headerUIModel observes the deal and its stages in its own,
     * separate collection from dealHeader. Nothing in this class updates this MutableStateFlow
     * after it is built, so uiState always holds this one model.
     */
    private val uiStateFlow = MutableStateFlow(
        DealDetailsUiModel(
            headerUIModel,
            fieldsCount,
            getTimelineUI,
            getFieldsListUI
        )
    )

    override val uiState: StateFlow<DealDetailsUiModel> = uiStateFlow.asStateFlow()

    override fun getDefaultHeader(): DealHeader = defaultDealHeader()

    override fun onEvent(event: DealDetailAction) {
        when (event) {
            is DealDetailAction.StageSelected -> {
                selectPipelineStage(event.stageId)
            }

            is DealDetailAction.DealEditabilityChanged -> {
                // An editable deal opens the status row and sets loadingState, which is the same
                // flow that bottomSheetVisible returns. A locked deal only shows the locked
                // snackbar.
                event.apply {
                    if (canEdit) {
                        setViewState(DealDetailRow.STATUS)
                        loadingState.update { true }
                    } else {
                        SnackBarManager.showSnackBar(R.string.error_deal_locked)
                    }
                }
            }

            is DealDetailAction.PipelineStateChosen -> {
                event.apply {
                    viewModelScope.launchSafely {
                        // The remote flag alone is enough to open the selector. For example, with
                        // the flag on and canEdit false, the selector opens with routeToCompleted
                        // false. With both false, the locked snackbar is shown instead.
                        if (ownedByOthersEditable.value || canEdit) {
                            actionChannel.send(
                                NavigationEvent.NavigateToStageSelector(
                                    StageSelectorArgs(
                                        pipelineId = pipelineId,
                                        selectedStageId = stageId,
                                        routeToCompleted = canEdit
                                    )
                                )
                            )
                        } else {
                            SnackBarManager.showSnackBar(R.string.error_deal_locked)
                        }
                    }
                }
            }
            is DealDetailAction.WonStatusChanged -> {
                event.apply {
                    if (canEdit) {
                        // won picks WON, otherwise LOST, and requiredArgs is passed on as the
                        // required field count for the required-fields screen.
                        updateDealStatus(if (won) DealStatus.WON else DealStatus.LOST, requiredArgs)
                    } else {
                        SnackBarManager.showSnackBar(R.string.error_deal_locked)
                    }
                }
            }

            DealDetailAction.ActionFabClicked -> {
                busyState.update { true }
                // The archived flag is sent as the page source. It is false when no deal is loaded
                // yet.
                val isDealArchived = deal?.archived ?: false
                analyticsManager.dealTracker.logPageOpened(
                    name = "deal detail",
                    source = isDealArchived
                )
            }
            is DealDetailAction.CallSheetRequested -> trackDetailEvent(event)
            is DealDetailAction.StageIndexSelected -> {
                // Tab index 0 is tracked as Timeline, and any other index as Details.
                event.index.takeIf { it == 0 }?.let {
                    analyticsManager.dealTracker.trackDetailTab(DetailView.Deal, Tab.Timeline)
                } ?: run {
                    analyticsManager.dealTracker.trackDetailTab(DetailView.Deal, Tab.Details)
                }
            }

            // Launched because sending on the rendezvous channel suspends until the screen
            // collects.
            DealDetailAction.EditClicked -> viewModelScope.launchSafely {
                actionChannel.send(NavigationEvent.NavigateToDealContext(arguments.dealLocalId, "deal detail"))
            }
            DealDetailAction.OpenDeal -> {
                // Reopening passes no lost reason, so the stored reason is kept. setDealStatus may
                // stop without saving if the open-deal cap is reached.
                setDealStatus(DealStatus.OPEN, null)
            }
        }
    }

    /**
     * Runs CallSheetEventHandler as a suspend call in viewModelScope, giving it this view model.
     */
    private fun trackDetailEvent(event: DealDetailAction.CallSheetRequested) {
        viewModelScope.launchSafely {
            CallSheetEventHandler(event, this@DealDetailViewModel2)()
        }
    }

    /**
     * Built from the cached deal, which is null before the first header emission.
     */
    override fun getCallSheetDialItems(activityContext: Context) : List<CallSheetItem> {
        return callUtils.getCallActionTypes(activityContext, deal)
    }




    /**
     * observeViewState returns viewState itself, so this writes the same flow the screen reads.
     */
    fun setViewState(state: DealDetailRow) {
        observeViewState().update { state }
    }

    override fun observeViewState() = viewState

    /**
     * Does nothing until a deal is loaded. A null option id is stored as -1. The cached deal is
     * changed in place on the IO context and then saved.
     */
    override fun selectFieldOption(fieldOption: Entity) {
        viewModelScope.launchWithHandler(coroutineContextProvider.IO, exceptionHandler) {
            deal?.apply {
                visibleTo = fieldOption.id ?: -1
                dealUseCase.saveDeal(this)
            }
        }
    }

    /**
     * Only sends the navigation event. Any photo is attached later through the camera listener in
     * openCallSheet.
     */
    override fun takePhoto() {
        viewModelScope.launch {
            actionChannel.send(NavigationEvent.NavigateToTakePhoto)
        }
    }


    /**
     * Each of these ids is null when the deal, or its linked person or organization, is missing.
     */
    fun getDealId(): Long? = deal?.jalvolorId

    override fun getOrganizationId(): Long? = deal?.organization?.getJalvolorId()

    fun getPersonLocalId(): Long? = deal?.person?.getJalvolorId()

    /**
     * Clears the cap notice set by setDealStatus.
     */
    override fun onDealDetailsLoaded() {
        pendingCount.update { null }
    }

    /**
     * Analytics runs first, while the deal still has its old status, which applyDealStatus needs
     * to spot an already-lost deal. So a reopen blocked by the cap is still tracked. If reopening
     * with capping enabled finds the cap reached, for example cap 100, pendingCount becomes 100
     * and the deal is left unsaved. Otherwise the status is set, the lost reason is replaced only
     * when non-null, and the pending refresh is cancelled before saving.
     */
    override fun setDealStatus(status: DealStatus, lostReason: String?, isFreeForm: Boolean) {
        viewModelScope.launchWithHandler(coroutineContextProvider.IO, exceptionHandler) {
            applyDealStatus(status, isFreeForm)
            if (status == DealStatus.OPEN && cappingFeatureFlags.isEnabled()) {
                val usage = featureCappingUseCase.fetchFeature(FeatureType.DEAL)
                if (usage != null && usage.isCapReached()) {
                    pendingCount.update { usage.cap }
                    return@launchWithHandler
                }
            }

            deal?.apply {
                this.status = status
                lostReason?.let { reason ->
                    this.lostReason = reason
                }
                statusJob?.cancel()
                dealUseCase.saveDeal(this)
            }
        }
    }

    /**
     * Checks required fields for the deal's current stage and the target status. If they are
     * filled, WON is saved straight away, while LOST first opens the lost-reason dialog. If not,
     * the user is sent to the required-fields screen with the given count.
     */
    fun updateDealStatus(dealStatus: DealStatus, requiredFieldCount: Int) {
        viewModelScope.launchOn(Dispatchers.IO) {
            if (moveDealToStageInternal(null, dealStatus)) {
                if (dealStatus == DealStatus.WON) {
                    setDealStatus(DealStatus.WON, null)
                } else {
                    actionChannel.send(NavigationEvent.ShowLostReasonDialog)
                }
            } else {
                actionChannel.send(
                    NavigationEvent.NavigateToRequiredFields(
                        RequiredFieldsScreenArgs(
                            source = "deal detail",
                            dealId = getDealId(),
                            dealStatus = dealStatus,
                            personId = getPersonLocalId(),
                            organizationId = getOrganizationId(),
                            isLead = false,
                            requiredFieldCount = requiredFieldCount
                        )
                    )
                )
            }
        }
    }

    override fun getCallSheetActions(activityContext: Context) : List<CallSheetItem> {
        return callUtils.getDealCallActions(activityContext, deal)
    }

    /**
     * Returns the call types from callUtils and does not use the cached deal.
     */
    override fun getRelatedDeals(context: Context) : List<CallType> {
        return callUtils.getCallTypes(context)
    }

    /**
     * Each URI is resolved and attached separately, and each attachment starts its own upload. An
     * empty list does nothing.
     */
    override fun attachDocuments(context: Context, documents: List<Uri>) {
        for (uri in documents) {
            val documentInfo = handleFileUri(uri, context)
            attachDocument(uri, documentInfo.documentName, documentInfo.fileSizeInBytes, documentInfo.fileType)
        }
    }

    /**
     * The camera snapshot is attached with a name from FileUtils, with no size (stored as 0) and
     * no type.
     */
    private fun uploadPhoto(photo: Uri) {
        attachDocument(photo, FileUtils.getFileName(photo))
    }

    private fun handleFileUri(document: Uri, context: Context): DocumentInfo {
        // The content check compares the URI scheme, while the file check matches the scheme text
        // anywhere in the URI string. The content check comes first, so it wins when both match.
        val isContentProvider: Boolean =
            ContentResolver.SCHEME_CONTENT == document.scheme
        val isFileUri: Boolean =
            TextUtils.indexOf(document.toString(), ContentResolver.SCHEME_FILE) != -1

        return when {
            isContentProvider -> {
                queryContentDocumentInfo(document, context)
            }

            // Name and size are filled only when FileUtils can turn the URI into a file. The type
            // stays null.
            isFileUri -> {
                val file = FileUtils.getFile(document)

                DocumentInfo().apply {
                    if (file != null) {
                        fileSizeInBytes = file.length()
                        documentName = file.name
                    }
                }
            }

            else -> {
                // Unknown schemes leave every field null, so attachDocument stores size 0 and no
                // name.
                DocumentInfo()
            }
        }
    }

    /**
     * The MIME type comes from the resolver even when the query finds nothing. `use` closes the
     * cursor and also accepts a null cursor.
     */
    private fun queryContentDocumentInfo(
        documentContentProviderUri: Uri,
        context: Context
    ): DocumentInfo {
        var documentName: String? = null
        var fileSizeInBytes: Long? = null

        val contentResolver = context.contentResolver

        val documentType = contentResolver.getType(documentContentProviderUri)

        contentResolver.query(documentContentProviderUri, null, null, null, null, null)
            .use { cursor ->
                val hasValidCursor = cursor != null && cursor.moveToFirst()

                // When the cursor is null, the index falls back to 0, but hasValidCursor is
                // already false, so it is never read.
                val columnDisplayNameIndex = cursor?.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME) ?: 0

                val columnNameIndexIsValid = columnDisplayNameIndex >= 0

                // Reads from the first row only. A missing display-name column gives -1, which
                // skips both name and size.
                if (hasValidCursor && columnNameIndexIsValid) {
                    documentName = cursor!!.getString(columnDisplayNameIndex)

                    val columnSizeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)

                    // The size stays null when the column value is null.
                    fileSizeInBytes = if (!cursor.isNull(columnSizeIndex)) {
                        cursor.getLong(columnSizeIndex)
                    } else null
                }
            }

        return DocumentInfo(documentName, fileSizeInBytes, documentType)
    }


    /**
     * The name and size are vars so the file-URI branch can fill them in after construction.
     */
    private class DocumentInfo(
        var documentName: String? = null,
        var fileSizeInBytes: Long? = null,
        val fileType: String? = null
    )

    /**
     * Links the file to the cached deal, which may still be null. Add and update times share one
     * timestamp in milliseconds. The upload is launched on IO, and the method returns true before
     * it runs.
     */
    private fun attachDocument(
        document: Uri?,
        documentName: String?,
        fileSizeInBytes: Long? = null,
        fileType: String? = null
    ): Boolean {
        val pdFile = FileDetails()

        pdFile.setDeal(deal)
        pdFile.setUrl(document?.toString())
        pdFile.setName(documentName)
        pdFile.setFileSize(fileSizeInBytes ?: 0L)
        pdFile.setFileType(fileType)
        pdFile.addTime = DateTimeUtils.now().timeInMillis
        pdFile.updateTime = pdFile.addTime

        viewModelScope.launchOn(coroutineContextProvider.IO) {
            fileRepo.prepareAndUploadFile(pdFile, false)
        }

        return true
    }


    /**
     * Stage ids are sent as Int: toInt keeps the low 32 bits of the Long id, and a missing deal or
     * stage gives 0.
     */
    private suspend fun applyDealStatus(status: DealStatus, isFreeForm: Boolean) {
        when {
            status == DealStatus.WON -> analyticsManager.dealTracker.trackPipelineDealWon(
                deal?.stage?.toInt() ?: 0,
                stageIndex
            )

            status == DealStatus.OPEN -> analyticsManager.dealTracker.trackPipelineReopened(
                deal?.stage?.toInt() ?: 0,
                stageIndex
            )

            // This case comes before the plain LOST case, so losing a deal that is already lost is
            // tracked as already lost. WON and OPEN are tracked whatever the current status is.
            status == DealStatus.LOST && deal?.status == DealStatus.LOST ->
                analyticsManager.dealTracker.trackDealAlreadyLost()

            // Also reports the stored free-form lost-reason setting and the list of lost reasons,
            // which is loaded here as a suspend call.
            status == DealStatus.LOST -> {
                analyticsManager.dealTracker.trackPipelineLost(
                    companyFeaturesUseCase.getBoolean("free.form.lost.reason.enabled"),
                    isFreeForm,
                    deal?.stage?.toInt() ?: 0,
                    stageIndex,
                    "deal detail",
                    customFieldsRepository.getLostReasons()
                )
            }
        }
    }

    /**
     * Returns true without checking when no deal is loaded. A null stage id checks the deal's
     * current stage. For example, selectPipelineStage(42) checks stage 42, while updateDealStatus
     * checks the current stage with its status.
     */
    private suspend fun moveDealToStageInternal(pipelineStageId: Long?, dealStatus: DealStatus?): Boolean {
        return deal?.let {
            customFieldsRepository.areRequiredFieldsFilled(
                it,
                pipelineStageId ?: it.stage,
                dealStatus
            )
        } ?: true
    }


    /**
     * Runs on IO. If required fields are filled, the move is saved. If not, the picked stage is
     * recorded and the required-fields screen opens with it.
     */
    override fun selectPipelineStage(stage: Long) {
        viewModelScope.launchOn(Dispatchers.IO) {
            if (moveDealToStageInternal(stage, null)) {
                moveToStage(stage)
            } else {
                currentStageId = stage
                actionChannel.send(
                    NavigationEvent.NavigateToRequiredFields(
                        RequiredFieldsScreenArgs(
                            source = "deal detail",
                            dealId = getDealId(),
                            stageId = stage,
                            personId = getPersonLocalId(),
                            organizationId = getOrganizationId(),
                            isLead = false
                        )
                    )
                )
            }
        }
    }

    /**
     * A user can edit a deal they own (matched against the stored user id) or any deal if they
     * have the permission to edit other users' deals. A null deal falls back to the permission
     * alone.
     */
    private fun canEditDeal(deal: Deal?): Boolean {
        deal?.apply {
            val isAssignedToCurrentUser = ownerJalvolorId == companyFeaturesUseCase.getLong("user.id")
            return isAssignedToCurrentUser || companyFeaturesUseCase.canModifyOwnerFor(
                Permission.CAN_EDIT_OTHER_USERS_DEALS
            )
        }

        return companyFeaturesUseCase.canModifyOwnerFor(Permission.CAN_EDIT_OTHER_USERS_DEALS)
    }

    /**
     * Does nothing until a deal is loaded. The copy is taken before the stage changes, so the
     * tracker gets the before and after values. The cached deal is changed in place and then saved
     * on IO.
     */
    override fun moveToStage(newStageId: Long) {
        val deal = this@DealDetailViewModel2.deal ?: return
        val original = deal.copy()
        deal.stage = newStageId
        analyticsManager.dealTracker.trackPipelineDealChanged(original, deal)
        viewModelScope.launchWithHandler(coroutineContextProvider.IO, exceptionHandler) {
            dealUseCase.saveDeal(deal)
        }
    }

    // DealDetailViewModel, the screen's interface (DealDetailCScreen), under the names it reads.

    override val currentHeaderUIModel: DealDetailsHeaderUIModel get() = headerUIModel.value
    override val dealDetailsState: DealDetailsInitArgs get() = arguments
    override val dealActions: AnalyticsFacade by instance()
    override val customFields: FlowWithInitial<List<CustomFieldVisibilityOption>> get() = fieldOptions
    override val dealDetailEvents: SharedFlow<DealDetailRow> get() = viewState
    override val dealLocked = MutableStateFlow(false)
    override val dealDeleted = MutableStateFlow(false)
    /**
     * Recomputed on each header emission, but it reads the cached deal instead of the emitted
     * model. It is 0 until then.
     */
    override val activitiesCount: StateFlow<Int> =
        headerUIModel.map { deal?.undoneActivitiesCount ?: 0 }.stateIn(viewModelScope, SharingStarted.Lazily, 0)
    /**
     * Queries the file repository on IO each time the header emits, counting the files stored
     * under this deal's local id.
     */
    override val filesCount: StateFlow<Int> =
        headerUIModel.map { fileRepo.getFilesForEntity(arguments.dealLocalId, AnalyticsEntityType.DEAL).size }
            .flowOn(coroutineContextProvider.IO).stateIn(viewModelScope, SharingStarted.Lazily, 0)
    override val isLoading: MutableStateFlow<Boolean> get() = loadingState
    private val ownerIdState = MutableStateFlow<Long?>(null)
    override fun updateOwnerId(ownerId: Long?) { ownerIdState.value = ownerId }
    override fun handleResultCode(code: Int) = onCameraResult(code)
    /**
     * Because the channel is read with receiveAsFlow, each event goes to a single collector.
     */
    override fun getEvents(): Flow<NavigationEvent> = events

    private val lostCancelNotice = MutableStateFlow(false)
    override fun observeFieldsCount(): MutableStateFlow<Boolean> = lostCancelNotice
    /**
     * Holds the requiredCount of the latest custom-field emission, and 0 before the first one.
     */
    override val fieldsCountState: StateFlow<Int> =
        fieldsCount.map { it.requiredCount }.stateIn(viewModelScope, SharingStarted.Lazily, 0)
    /** DealEditabilityChanged opens the status sheet: it sets the row and this flag. */
    override val bottomSheetVisible: MutableStateFlow<Boolean> get() = loadingState
    override val bottomSheetType: StateFlow<DealBottomSheetType> get() = viewState
    /** The add sheet (AddBottomSheet) is shown while this is set (ActionFabClicked sets it). */
    override fun observeDealLocked(): MutableStateFlow<Boolean> = busyState
    /** The company's notes-per-deal limit the add sheet checks. */
    override fun observeActivitiesCount(): StateFlow<Int> = notesPerDealLimit
    /** Set when the notes limit is reached on adding a note. */
    override fun observeDealDeleted(): MutableStateFlow<Boolean> = dealDeleted
    /** The open-deals cap that stopped reopening the deal, or null. */
    override fun observeFilesCount(): StateFlow<Int?> = pendingCount
    /**
     * Always the injected cellular caller.
     */
    override val selectedCallAction: CallerInterface get() = cellularCaller
    /**
     * Returns a new PendingOpen on every call.
     */
    override fun getCallSheetItems(): PendingOpen = PendingOpen()

    // What DealStateMapper reads and sets while it builds the header.
    internal fun setDealAccess(deal: Deal?) { this.deal = deal }
    /**
     * The dealHeader map writes deal and stageIndex as well, so whichever flow emits last decides
     * the values the status, stage and file methods read.
     */
    internal fun setStageIndexAccess(index: Int) { stageIndex = index }
    internal fun getCurrencyRepositoryAccess() = currencyRepository
    internal fun getPipelineRepoAccess() = pipelineRepo
    internal fun getMonetaryFormatterAccess() = monetaryFormatter
    internal fun getRemoteConfigAccess() = remoteConfig
    internal fun canEditDealAccess(deal: Deal?) = canEditDeal(deal)
}
