package analytics

import com.jalvolor.analytics.event.unsorted.DetailView
import com.jalvolor.analytics.event.unsorted.Tab
import com.jalvolor.models.Deal
import com.jalvolor.models.LostReason

/**
 * The deal details' event group (AnalyticsFacade.dealTracker), written from its callers; the hub sends
 * the tracker's events for the same actions.
 */
interface DealTrackerEvents {
    /** The deal page opened, with whether the deal is archived. */
    fun logPageOpened(name: String, source: Boolean)

    /** A tab of the deal details chosen. */
    fun trackDetailTab(detailView: DetailView, tab: Tab)

    /** The deal marked won from the given stage (stage id, index of the stage in its pipeline). */
    fun trackPipelineDealWon(stage: Int, stageIndex: Int)

    /** The deal reopened from the given stage. */
    fun trackPipelineReopened(stage: Int, stageIndex: Int)

    /** A lost deal marked lost again (its lost reason edited). */
    fun trackDealAlreadyLost()

    /** The deal marked lost. */
    fun trackPipelineLost(
        freeFormLostReasonEnabled: Boolean,
        isFreeForm: Boolean,
        stage: Int,
        stageIndex: Int,
        context: String?,
        lostReasons: List<LostReason>,
    )

    /** The deal's fields changed (e.g. its stage). */
    fun trackPipelineDealChanged(originalDeal: Deal?, updatedDeal: Deal?)
}
