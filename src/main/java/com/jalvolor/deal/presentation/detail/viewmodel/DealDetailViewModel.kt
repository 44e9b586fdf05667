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

/**
 * Type arguments bind this screen to DealDetailsUIModel as its state and DealDetailAction as its
 * actions.
 */
interface DealDetailViewModel : ScreenContract<DealDetailsUIModel, DealDetailAction>  {
    val headerUIModel: Flow<DealDetailsHeaderUIModel>
    /**
     * Snapshot of the header that can be read without collecting headerUIModel, for callers
     * outside a coroutine.
     */
    val currentHeaderUIModel: DealDetailsHeaderUIModel
    val dealDetailsState: DealDetailsInitArgs
    val dealActions: AnalyticsFacade
    val deal: CallerInterface?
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
     * Omitting isFreeForm passes false; lostReason is non-null, so callers with no reason must
     * still pass a string.
     */
    fun setDealStatus(status: DealStatus, lostReason: String, isFreeForm: Boolean = false)
    fun moveToStage(newStageId: Long)
    fun handleResultCode(code: Int)
    fun openCallSheet(context: Context)
    fun attachDocuments(context: Context, documents: List<Uri>)
    fun openDealEditor()
    fun selectPipelineStage(pipelineStageId: Long)
    fun getCallSheetItemsForPhone(activityContext: Context, phone: CallSheetItem.PhoneCallOption): List<CallSheetItem>
    fun getCallSheetActions(activityContext: Context): List<CallSheetItem>
    fun getCallSheetDialItems(activityContext: Context): List<CallSheetItem>
    fun getRelatedDeals(context: Context): List<CallerInterface>
    fun getOrganizationId(): Long?
    fun refreshDeal()
    fun onDealDetailsLoaded()
}
