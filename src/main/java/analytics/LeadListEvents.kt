/*
 * Lead list analytics. In sendLeadListOpened, order is nullable but has no default, so a caller
 * that skips context must pass order by name.
 */
package analytics

import com.jalvolor.analytics.event.leads.FilterType

interface LeadListEvents {
    fun sendLeadListOpened(inboxPage: String, context: String? = null, order: String?)
    fun logSortingApplied(order: String)
    fun logLeadFilterUsed(context: String, filter: FilterType)
    fun logSortingOpened()
}
