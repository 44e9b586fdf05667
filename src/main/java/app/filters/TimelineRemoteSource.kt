/*
 * Loads one page of timeline for a person, deal, lead or organization by start and limit; every
 * result is nullable.
 */
package app.filters

import timeline.TimelinePageRemote

interface TimelineRemoteSource {
    /**
     * forCallSummary and forNote default to false; the lead variant takes a String id and has
     * neither flag.
     */
    suspend fun loadTimelineForPerson(personId: Long, start: Int, limit: Int, forCallSummary: Boolean = false, forNote: Boolean = false): TimelinePageRemote?
    suspend fun fetchDealTimeline(dealId: Long, start: Int, limit: Int, forCallSummary: Boolean = false, forNote: Boolean = false): TimelinePageRemote?
    suspend fun loadTimelineForLead(leadId: String, start: Int, limit: Int): TimelinePageRemote?
    suspend fun fetchOrganizationTimeline(organizationId: Long, start: Int, limit: Int, forCallSummary: Boolean = false, forNote: Boolean = false): TimelinePageRemote?
}
