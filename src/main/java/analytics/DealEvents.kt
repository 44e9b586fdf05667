/*
 * Deal creation analytics. Beyond the deal and its flags, the source, context and lead details
 * default to null, so callers can omit them.
 */
package analytics

import com.jalvolor.models.Deal

interface DealEvents {
    fun sendDealCreated(
        isFirstStage: Boolean,
        deal: Deal,
        hasDealValue: Boolean,
        defaultVisibilityForDeal: Int,
        source: String? = null,
        context: String? = null,
        leadId: String? = null,
        leadAgeDays: Long? = null,
        leadSource: String? = null
    )
}
