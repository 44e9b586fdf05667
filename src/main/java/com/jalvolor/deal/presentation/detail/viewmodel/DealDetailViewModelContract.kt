package com.jalvolor.deal.presentation.detail.viewmodel

import android.content.Context
import android.net.Uri
import app.calling.CallerInterface
import app.calling.CellularCaller
import app.navigation.NavigationEvent
import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import com.jalvolor.deal.presentation.detail.view.DealDetailRow
import com.jalvolor.models.DealStatus
import com.jalvolor.repositories.CustomFieldRepository
import com.jalvolor.uikit.util.FlowWithInitial
import header.DealHeader
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import router.args.DealDetailsInitArgs
import visibility.CustomFieldVisibilityOption

/**
 * The deal details view model as DealDetailViewModel2 implements it (written from its members): the deal's
 * header, its unfilled-field counts, the screen's state flows and the actions of the details screen.
 */
interface DealDetailViewModelContract {
    val arguments: DealDetailsInitArgs
    /** The stage the user picked while its required fields were not filled yet. */
    var currentStageId: Long?
    val analyticsManager: AnalyticsManager
    val notesPerDealLimit: MutableStateFlow<Int>
    val cellularCaller: CellularCaller
    /** The deal cap when reopening a deal was stopped by it, else null. */
    val pendingCount: MutableStateFlow<Int?>
    val editingState: MutableStateFlow<Boolean>
    val loadingState: MutableStateFlow<Boolean>
    val busyState: MutableStateFlow<Boolean>
    val fieldOptions: FlowWithInitial<List<CustomFieldVisibilityOption>>
    val dealHeader: Flow<DealHeader>
    val fieldsCount: Flow<CustomFieldRepository.UnfilledCounts>
    val uiState: StateFlow<DealDetailsUiModel>

    fun refreshDeal()
    fun openCallSheet(context: Context)
    fun onCameraResult(code: Int)
    fun getCallSheetItemsForPhone(activityContext: Context, phone: CallSheetItem.PhoneCallOption): List<CallSheetItem>
    fun getDefaultHeader(): DealHeader
    fun onEvent(event: DealDetailAction)
    fun getCallSheetDialItems(activityContext: Context): List<CallSheetItem>
    fun observeViewState(): MutableStateFlow<DealDetailRow>
    fun selectFieldOption(fieldOption: CustomFieldVisibilityOption)
    fun takePhoto()
    fun onDealDetailsLoaded()
    /** A null lost reason keeps the deal's own. */
    fun setDealStatus(status: DealStatus, lostReason: String?, isFreeForm: Boolean)
    fun getCallSheetActions(activityContext: Context): List<CallSheetItem>
    fun getRelatedDeals(context: Context): List<CallerInterface>
    fun attachDocuments(context: Context, documents: List<Uri>)
    fun selectPipelineStage(stage: Long)
    fun moveToStage(newStageId: Long)
}
