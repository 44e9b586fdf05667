/*
 * Narrower detail-view contract for callers that log only page opens, tab choices and contact
 * detail opens.
 */
package analytics

import com.jalvolor.analytics.event.unsorted.DetailView
import com.jalvolor.analytics.event.unsorted.Tab

/**
 * Same signatures as DetailEvents, but without logOrganizationDetailsOpened.
 */
interface DetailViewEvents {
    /**
     * Also matches LeadArchiveEvents.logPageOpened, so one override can serve all three
     * interfaces.
     */
    fun logPageOpened(page: String, isArchived: Boolean)
    fun logDetailTab(detailView: DetailView, tab: Tab)
    fun logContactDetailsOpened(context: String)
}
