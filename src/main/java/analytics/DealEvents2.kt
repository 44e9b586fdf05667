/*
 * Declares deal creation, opening and pipeline-change events; trackPipelineDealChanged also
 * appears in PipelineEvents with the same nullable pair.
 */
package analytics

import com.jalvolor.models.Deal

interface DealEvents2 {
    fun trackDealCreated(firstStage: Boolean, deal: Deal, hasDealValue: Boolean, defaultVisibilityForDeal: Int, source: String?)
    fun trackPipelineDealChanged(originalDeal: Deal?, updatedDeal: Deal?)
    fun trackDealOpened()
}
