/*
 * Holds one search result row. SearchQueryBuilder's union sets exactly one of the five local ids,
 * naming the matched deal, organization, person, lead or activity, and leaves the other four null.
 */
package app.customfields2

import app.activity4.ActivitySaveModel
import app.activity4.DealBundle
import app.activity4.OrganizationSaveModel
import app.activity4.PersonSyncRecord
import com.jalvolor.room.entities.lead.LeadRoom

data class RoomSearchResults(
    val dealLocalId: Long?,
    val orgLocalId: Long?,
    val personLocalId: Long?,
    val leadLocalId: Long?,
    val activityLocalId: Long?,
    val deals: DealBundle?,
    val organization: OrganizationSaveModel?,
    val person: PersonSyncRecord?,
    val lead: LeadRoom?,
    val activity: ActivitySaveModel?
)
