/*
 * Declares the deal pipeline and detail events: deals reopened, lost or changed, detail pages and
 * tabs, file deletion steps and lost-reason edits. Stage events take a stage number and the
 * pipeline's total stage count. trackDealLost adds the free-form flags, an optional context and
 * the chosen lost reasons.
 */
package analytics

import com.jalvolor.analytics.event.unsorted.DetailView
import com.jalvolor.analytics.event.unsorted.Tab
import com.jalvolor.models.Deal
import com.jalvolor.models.LostReason

interface PipelineEvents {
    fun trackDealMarkedOpen(stageNrReopenFrom: Int, totalNrOfStages: Int)
    fun trackDealLost(
        freeFromLostReasonEnabled: Boolean,
        isFreeForm: Boolean,
        stageNrLostFrom: Int,
        totalNrOfStages: Int,
        context: String?,
        lostReasons: List<LostReason>
    )

    /**
     * File deletion has separate tapped, confirmed and canceled events.
     */
    fun trackFileDeleteConfirmed()
    fun trackPipelineContext(context: String)
    fun logPageOpened(page: String, isArchived: Boolean)
    fun logDetailTab(detailView: DetailView, tab: Tab)
    fun trackFileDeleteTapped()
    fun trackLostReasonEdited()
    fun trackPipelineDealChanged(originalDeal: Deal?, updatedDeal: Deal?)
    fun trackDealDetailsOpened(openedFromContext: String, isArchived: Boolean)
    fun trackPipelineLost(stageNrLostFrom: Int, totalNrOfStages: Int)
    fun trackPipelineDeleted()
    fun trackFileDeleteCanceled()
}
