/*
 * Maps each deal and stage load-state pair to one DealDetailsHeaderUIModel and emits it
 * downstream. Before it builds the model, it pushes the deal and the stage count into the view
 * model. It then reads currency, pipeline, formatter and remote config through the view model's
 * accessors. A null deal still yields a model, with empty texts, OPEN status, null linked entities
 * and visibleTo -1. isArchived is true only when the remote flag is enabled and the deal itself is
 * archived.
 */
package com.jalvolor.deal.presentation.detail.viewmodel

import com.jalvolor.models.Deal
import com.jalvolor.models.DealStatus
import com.jalvolor.models.LoadState
import app.deals.ui.DealDetailsHeaderUIModel
import kotlinx.coroutines.flow.FlowCollector
import entities.LinkedEntity
import app.pipeline.PipelineStage

class DealStateMapper(
    private val collector: FlowCollector<DealDetailsHeaderUIModel>,
    private val viewModel: DealDetailViewModel2,
) : FlowCollector<Pair<Deal?, LoadState<List<PipelineStage>>>> {
    override suspend fun emit(value: Pair<Deal?, LoadState<List<PipelineStage>>>) {
        val (deal, stagesState) = value
        // Runs first for every pair, so a null deal is also passed on.
        viewModel.setDealAccess(deal)
        val currency = deal?.currencyCode?.let { viewModel.getCurrencyRepositoryAccess().getCurrencyByCode(it) }
        // Only a Success state supplies stages. A loading or failed state gives an empty list, so
        // setStageIndexAccess receives 0.
        val stages = if (stagesState is LoadState.Success) {
            stagesState.data
        } else {
            emptyList()
        }
        viewModel.setStageIndexAccess(stages.size)
        val pipeline = deal?.pipelineId?.let { viewModel.getPipelineRepoAccess().findByRemoteId(it) }
        // A nonzero value, for example 1500.0, goes through the formatter with the looked-up
        // currency, which may be null. A value of exactly 0.0 uses formattedValue, and a null deal
        // gives an empty string.
        val fmtValue = if (deal != null && deal.value != 0.0) {
            viewModel.getMonetaryFormatterAccess().format(deal.value, currency)
        } else {
            deal?.formattedValue.orEmpty()
        }
        val person = deal?.person
        // The call menu needs a phone. The message menu accepts either an email or a phone, and a
        // missing person turns both off.
        val phone = person?.hasNonEmptyPhone() == true
        val messageOrMail = person?.let { it.hasNonEmptyEmail() || it.hasNonEmptyPhone() } == true
        collector.emit(
            DealDetailsHeaderUIModel(
                deal?.title ?: "",
                fmtValue,
                deal?.status ?: DealStatus.OPEN,
                person?.let {
                    // A null id becomes 0 and a null name becomes an empty string. The fourth
                    // argument is the inverse of isActive, and a null deal reads as not hidden.
                    LinkedEntity(
                        it.data.id ?: 0,
                        true,
                        it.name ?: "",
                        !it.isActive,
                        deal?.isPersonHidden ?: false
                    )
                },
                deal?.organization?.let {
                    // Same mapping for the organization, but with false as the second argument and
                    // isOrgHidden as the last flag.
                    LinkedEntity(
                        it.data.id ?: 0,
                        false,
                        it.name ?: "",
                        !it.isActive,
                        deal?.isOrgHidden ?: false
                    )
                },
                isLoading = false,
                stages = stages,
                pipelineId = pipeline?.id,
                pipelineName = pipeline?.name.orEmpty(),
                selectedStateId = deal?.stage,
                menuItemMenuCallVisible = phone,
                menuItemMenuSendMessage = messageOrMail,
                canEditThisDeal = viewModel.canEditDealAccess(deal),
                noteCount = deal?.noteCount,
                visibleTo = deal?.visibleTo ?: -1,
                isArchived = viewModel.getRemoteConfigAccess().isEnabled("android_archived_enabled") && (deal?.isArchived ?: false)
            )
        )
    }
}
