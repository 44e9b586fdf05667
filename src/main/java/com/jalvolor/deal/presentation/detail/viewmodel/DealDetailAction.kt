/*
 * Defines the closed set of user actions on the deal detail screen. The object cases carry no
 * data. The class cases carry the values their handler needs, such as edit rights, a required
 * count, a stage index or id, pipeline and state ids, or an Android Context for the call sheet.
 */
package com.jalvolor.deal.presentation.detail.viewmodel

import app.deals.ui.DealDetailsHeaderUIModel

import android.content.Context

sealed class DealDetailAction {
    data object EditClicked : DealDetailAction()
    data object OpenDeal : DealDetailAction()
    data object ActionFabClicked : DealDetailAction()
    class WonStatusChanged(val won: Boolean, val canEditThisDeal: Boolean, val requiredCount: Int) : DealDetailAction() {
        /** From the deal header the status sheet acts on. */
        constructor(won: Boolean, deal: DealDetailsHeaderUIModel, requiredCount: Int) : this(won, deal.canEditThisDeal, requiredCount)
    }
    class DealEditabilityChanged(val canEditThisDeal: Boolean) : DealDetailAction()
    class StageIndexSelected(val index: Int) : DealDetailAction()
    class PipelineStateChosen(val canEditThisDeal: Boolean, val pipelineId: Long?, val selectedStateId: Long?) : DealDetailAction()
    class StageSelected(val stageId: Long) : DealDetailAction()
    /**
     * isCall makes CallSheetEventHandler fetch call items instead of message items and pick the
     * CALL row.
     */
    class CallSheetRequested(val isCall: Boolean, val context: Context) : DealDetailAction()
}
