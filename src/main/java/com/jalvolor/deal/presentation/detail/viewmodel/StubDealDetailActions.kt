package com.jalvolor.deal.presentation.detail.viewmodel

import fieldvisibility.CustomFieldVisibilityOption
import analytics.AnalyticsFacade
import android.content.Context
import android.net.Uri
import app.calling.CallerInterface
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import com.jalvolor.models.DealStatus
import com.jalvolor.uikit.util.FlowWithInitial

open class StubDealDetailActions : DealDetailViewModel {

    override fun onDealDetailsLoaded(): Unit = TODO("Not yet implemented")

    override fun observeCustomFields(): FlowWithInitial<List<CustomFieldVisibilityOption>> =
        TODO("Not yet implemented")

    override fun attachDocuments(
        context: Context,
        documents: List<Uri>
    ): Unit = TODO("Not yet implemented")

    override fun handleResultCode(code: Int): Unit = TODO("Not yet implemented")

    override fun selectPipelineStage(pipelineStageId: Long): Unit = TODO("Not yet implemented")

    override fun selectFieldOption(fieldOption: CustomFieldVisibilityOption): Unit =
        TODO("Not yet implemented")

    override fun refreshDeal(): Unit = TODO("Not yet implemented")

    override fun takePhoto(): Unit = TODO("Not yet implemented")

    /**
     * Returns whatever updateOwnerId last stored, or null before any call; unlike the other
     * members, it does not throw.
     */
    override val organizationId: Long?
        get() = stageId

    override val deal: CallerInterface
        get() = TODO("Not yet implemented")

    override fun handleEvent(event: DealDetailAction): Unit = TODO("Not yet implemented")

    override fun getRelatedDeals(context: Context): List<CallerInterface> =
        TODO("Not yet implemented")

    override fun openCallSheet(context: Context): Unit = TODO("Not yet implemented")

    /**
     * Holds the only state in this class; it starts null and changes only through updateOwnerId.
     */
    private var stageId: Long? = null

    /**
     * Overwrites the stored value on each call, null included, so a later organizationId read
     * returns exactly this argument; for example, updateOwnerId(42) followed by organizationId
     * gives 42.
     */
    override fun updateOwnerId(newOwnerId: Long?) {
        stageId = newOwnerId
    }

    override fun setDealStatus(
        status: DealStatus,
        lostReason: String?,
        isFreeForm: Boolean
    ): Unit = TODO("Not yet implemented")

    override val dealActions: AnalyticsFacade
        get() = TODO("Not yet implemented")

    override fun getCallSheetItemsForPhone(
        activityContext: Context,
        phone: CallSheetItem.PhoneCallOption
    ): List<CallSheetItem> = TODO("Not yet implemented")

    override fun moveToStage(newStageId: Long): Unit = TODO("Not yet implemented")
}
