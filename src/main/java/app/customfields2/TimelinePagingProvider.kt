/*
 * Declares Int-keyed paging sources of timeline rows for a lead, deal, organization or person.
 * Each call takes shouldShow flags for activities, notes and emails; the deal, organization and
 * person variants add a files flag that the lead variant lacks. Organizations and persons are
 * addressed by local id.
 */
package app.customfields2

import androidx.paging.PagingSource
import com.jalvolor.room.datasources.TimelineRoom

interface TimelinePagingProvider {
  fun pagingForLead(
    leadId: Long, shouldShowActivities: Boolean, shouldShowNotes: Boolean, shouldShowEmails: Boolean
  ): PagingSource<Int, TimelineRoom>

  fun pagingForDeal(
    dealId: Long, shouldShowActivities: Boolean, shouldShowNotes: Boolean, shouldShowEmails: Boolean,
    shouldShowFiles: Boolean
  ): PagingSource<Int, TimelineRoom>

  fun pagingForOrganization(
    orgLocalId: Long, shouldShowActivities: Boolean, shouldShowNotes: Boolean, shouldShowEmails: Boolean,
    shouldShowFiles: Boolean
  ): PagingSource<Int, TimelineRoom>

  fun pagingForPerson(
    personLocalId: Long, shouldShowActivities: Boolean, shouldShowNotes: Boolean, shouldShowEmails: Boolean,
    shouldShowFiles: Boolean
  ): PagingSource<Int, TimelineRoom>
}
