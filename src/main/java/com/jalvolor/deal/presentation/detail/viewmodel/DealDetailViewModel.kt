package com.jalvolor.deal.presentation.detail.viewmodel

import analytics.AnalyticsFacade
import android.content.Context
import android.net.Uri
import app.calling.CallerInterface
import visibility.CustomFieldVisibilityOption
import app.deals.ui.DealDetailsHeaderUIModel
import com.jalvolor.base.presentation.contract.ScreenContract
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import com.jalvolor.deal.presentation.detail.view.DealDetailRow
import com.jalvolor.models.DealStatus
import com.jalvolor.repositories.CustomFieldRepository.UnfilledCounts
import com.jalvolor.uikit.util.FlowWithInitial
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import router.args.DealDetailsInitArgs
import com.jalvolor.models.Deal
import com.jalvolor.deal.presentation.detail.view.DealBottomSheetType
import com.jalvolor.deal.presentation.detail.view.PendingOpen

/**
 * Type arguments bind this screen to DealDetailsUIModel as its state and DealDetailAction as its
 * actions.
 */
interface DealDetailViewModel : ScreenContract<DealDetailsUiModel, DealDetailAction>  {
    val headerUIModel: Flow<DealDetailsHeaderUIModel>
    /**
     * Snapshot of the header that can be read without collecting headerUIModel, for callers
     * outside a coroutine.
     */
    val currentHeaderUIModel: DealDetailsHeaderUIModel
    val dealDetailsState: DealDetailsInitArgs
    val dealActions: AnalyticsFacade
    val deal: Deal?
    val fieldsCount: Flow<UnfilledCounts>
    val customFields: FlowWithInitial<List<CustomFieldVisibilityOption>>
    val dealDetailEvents: SharedFlow<DealDetailRow>
    /**
     * StateFlow always holds a value and skips re-emitting one equal to the current, so repeated
     * identical flags reach collectors once.
     */
    val dealLocked: StateFlow<Boolean>
    val dealDeleted: StateFlow<Boolean>
    val activitiesCount: StateFlow<Int>
    val filesCount: StateFlow<Int>
    val isLoading: MutableStateFlow<Boolean>

    fun updateOwnerId(ownerId: Long?)
    fun selectFieldOption(fieldOption: CustomFieldVisibilityOption)
    /**
     * Omitting isFreeForm passes false; a null lostReason keeps the deal's own (the screen passes
     * null for every status but lost).
     */
    fun setDealStatus(status: DealStatus, lostReason: String?, isFreeForm: Boolean = false)
    fun moveToStage(newStageId: Long)
    fun handleResultCode(code: Int)
    fun openCallSheet(context: Context)
    fun attachDocuments(context: Context, documents: List<Uri>)
    fun takePhoto()
    fun selectPipelineStage(pipelineStageId: Long)
    fun getCallSheetItemsForPhone(activityContext: Context, phone: CallSheetItem.PhoneCallOption): List<CallSheetItem>
    fun getCallSheetActions(activityContext: Context): List<CallSheetItem>
    fun getCallSheetDialItems(activityContext: Context): List<CallSheetItem>
    fun getRelatedDeals(context: Context): List<CallerInterface>
    fun getOrganizationId(): Long?
    fun refreshDeal()
    fun onDealDetailsLoaded()

    // The members below are the ones DealDetailCScreen reads (its other names are joined in
    // view/DealDetailCScreenJoins.kt).

    /** While true the screen shows the "deal lost, cancel?" notice (the fields still to fill). */
    fun observeFieldsCount(): MutableStateFlow<Boolean>

    /** The number of required fields still to fill that the notice names. */
    val fieldsCountState: StateFlow<Int>

    val bottomSheetVisible: MutableStateFlow<Boolean>

    /** Which sheet the screen shows while [bottomSheetVisible]. */
    val bottomSheetType: StateFlow<DealBottomSheetType>

    /** The caller the call sheet's actions use. */
    val selectedCallAction: CallerInterface

    /** While true the add sheet (AddBottomSheet) is shown. */
    fun observeDealLocked(): MutableStateFlow<Boolean>

    /** The most notes a deal may hold, which the add sheet checks. */
    fun observeActivitiesCount(): StateFlow<Int>

    /** Raised when a note cannot be added (the limit is reached). */
    fun observeDealDeleted(): MutableStateFlow<Boolean>

    /** The open-deals limit that stopped reopening the deal, or null (OpenDealsLimitReachedDialog). */
    fun observeFilesCount(): StateFlow<Int?>

    /** An activity ([PendingOpen.value]) or entity ([PendingOpen.detailsId]) the screen opens once, -1 for none. */
    fun getCallSheetItems(): PendingOpen
}
