package com.jalvolor.deal.presentation.detail.viewmodel

import android.content.Context
import app.files.LinkedFile
import app.pipeline.Pipeline
import com.jalvolor.base.presentation.utils.CallActionsProvider
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import com.jalvolor.common.util.self.Permission
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.Currency
import com.jalvolor.models.Deal
import com.jalvolor.models.DealStatus
import com.jalvolor.models.LoadState
import com.jalvolor.models.LostReason
import com.jalvolor.repositories.CurrencyRepository
import com.jalvolor.repositories.CustomFieldRepository
import com.jalvolor.repositories.SyncRepository
import com.jalvolor.util.CameraUtil
import formatting.MonetaryFormatter
import kotlinx.coroutines.flow.Flow
import router.args.RequiredFieldsScreenArgs
import router.args.StageSelectorArgs

// The names DealDetailViewModel2 calls, joined to the members that do that work under other names.

/** The loaded value, or null while loading or after an error. */
internal val <T> LoadState<T>.data: T?
    get() = (this as? LoadState.Success<T>)?.data

internal val Deal.currency: String?
    get() = currencyCode

internal val Deal.archived: Boolean
    get() = isArchived

internal suspend fun CurrencyRepository.getCurrency(code: String?): Currency? =
    code?.let { getCurrencyByCode(it) }

/** The deal's value as the deal details show it; empty without a deal. */
internal suspend fun MonetaryFormatter.format(deal: Deal?): String =
    deal?.let { formatDealValue(it) } ?: ""

internal suspend fun SyncRepository.getPipeline(pipelineRemoteId: Long?): Pipeline? =
    pipelineRemoteId?.let { findByRemoteId(it) }

/** The deal's unfilled required and important field counts. */
internal fun CustomFieldRepository.observeDealFields(dealLocalId: Long): Flow<CustomFieldRepository.UnfilledCounts> =
    observeDealCounts(dealLocalId)

internal suspend fun CustomFieldRepository.getLostReasons(): List<LostReason> = getCustomFieldsLocal()

/** True when no required field stays empty with the deal in the given stage and status. */
internal suspend fun CustomFieldRepository.areRequiredFieldsFilled(
    deal: Deal,
    stageId: Long?,
    dealStatus: DealStatus?,
): Boolean = updateDealStage(deal, stageId, dealStatus)

internal fun SelfStorage.canModifyOwnerFor(permission: Permission): Boolean = hasPermission(permission)

/** Hands the photo whose result [handleResult] stored to [listener]; the navigator started the camera. */
internal fun CameraUtil.launchCamera(context: Context, listener: CameraUtil.CameraListener) =
    deliverPendingResult(context, listener)

internal fun CameraUtil.handleResult(resultCode: Int) = setPendingResultCode(resultCode)

internal fun CallActionsProvider.getCallSheetItemsForPhone(
    context: Context,
    phone: CallSheetItem.PhoneCallOption,
): List<CallSheetItem> = getPhoneCallOptions(context, phone)

/** The deal's call options; none without a deal. */
internal fun CallActionsProvider.getCallActionTypes(context: Context, deal: Deal?): List<CallSheetItem> =
    deal?.let { getDealCallOptions(context, it) } ?: emptyList()

internal fun CallActionsProvider.getDealCallActions(context: Context, deal: Deal?): List<CallSheetItem> =
    deal?.let { getDealCallActions(context, it) } ?: emptyList()

internal val DealDetailAction.DealEditabilityChanged.canEdit: Boolean
    get() = canEditThisDeal

internal val DealDetailAction.PipelineStateChosen.canEdit: Boolean
    get() = canEditThisDeal

internal val DealDetailAction.PipelineStateChosen.stageId: Long?
    get() = selectedStateId

internal val DealDetailAction.WonStatusChanged.canEdit: Boolean
    get() = canEditThisDeal

internal val DealDetailAction.WonStatusChanged.requiredArgs: Int
    get() = requiredCount

/** The stage picker's arguments under the names the deal details give them. */
internal fun StageSelectorArgs(pipelineId: Long?, selectedStageId: Long?, routeToCompleted: Boolean) =
    StageSelectorArgs(selectedPipeline = pipelineId, selectedStage = selectedStageId, canEdit = routeToCompleted)

/**
 * The required-fields screen's arguments under the names the deal details give them. The details open it only
 * when the deal's required fields are not filled for the move, so it asks for them (not optional).
 */
internal fun RequiredFieldsScreenArgs(
    source: String,
    dealId: Long?,
    personId: Long?,
    organizationId: Long?,
    isLead: Boolean,
    dealStatus: DealStatus? = null,
    stageId: Long? = null,
    requiredFieldCount: Int = 0,
) = RequiredFieldsScreenArgs(
    openedFromContext = source,
    dealLocalId = dealId,
    newDealStage = stageId,
    newDealStatus = dealStatus,
    personLocalId = personId,
    organizationLocalId = organizationId,
    optional = false,
    requiredFieldCount = requiredFieldCount,
)

internal fun LinkedFile.setDeal(deal: Deal?) { this.deal = deal }
internal fun LinkedFile.setUrl(url: String?) { this.url = url }
internal fun LinkedFile.setName(name: String?) { this.name = name }
internal fun LinkedFile.setFileSize(fileSize: Long) { this.fileSize = fileSize }
internal fun LinkedFile.setFileType(fileType: String?) { this.fileType = fileType }

/** A value in a currency, as the deal header shows it (DealStateMapper). */
internal fun MonetaryFormatter.format(value: Double, currency: com.jalvolor.models.Currency?): String = formatCurrency(value, currency)

/** The flag that shows the screen's bottom sheet (the call sheet, once CallSheetEventHandler set its row). */
internal fun DealDetailViewModel2.observeIsLoading() = loadingState
