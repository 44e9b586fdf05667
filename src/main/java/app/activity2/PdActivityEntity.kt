/*
 * Holds one activity record as it arrives in JSON, so that Gson can build it straight from a
 * response body. Each property is tied to one JSON key by @SerializedName, and every property
 * carries @Expose, so all of them are read even when Gson is set to skip fields without that
 * annotation. The record links to other records by plain ids (deal, person, organization, lead,
 * project). It can also hold the nested Deal, Person and Organization objects, the attendee and
 * participant lists and an attached file description.
 */
package app.activity2

import app.api.model.FileInfoResponse
import app.api.references.Deal
import app.api.references.Organization
import app.api.references.Person
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

data class PdActivityEntity(
    @SerializedName("active_flag")
    @Expose
    val activeFlag: Boolean,
    @SerializedName("add_time")
    @Expose
    val addTime: String,
    @SerializedName("assigned_to_user_id")
    @Expose
    val assignedToUserId: Long,
    @SerializedName("attendees")
    @Expose
    val guests: List<ActivityGuestEntity>?,
    @SerializedName("busy_flag")
    @Expose
    val isBusy: Boolean,
    @SerializedName("calendar_sync_include_context")
    @Expose
    val calendarSyncIncludeContext: String?,
    @SerializedName("company_id")
    @Expose
    val companyId: Int,
    @SerializedName("conference_meeting_client")
    @Expose
    val conferenceMeetingClient: String?,
    @SerializedName("conference_meeting_id")
    @Expose
    val conferenceMeetingId: String?,
    @SerializedName("conference_meeting_url")
    @Expose
    val conferenceMeetingUrl: String?,
    @SerializedName("created_by_user_id")
    @Expose
    val createdByUserId: Int,
    @SerializedName("deal_dropbox_bcc")
    @Expose
    val dealDropboxBcc: String,
    @SerializedName("deal_id")
    @Expose
    val dealId: Long?,
    @SerializedName("deal")
    @Expose
    val deal: Deal?,
    @SerializedName("person")
    @Expose
    val person: Person?,
    @SerializedName("organization")
    @Expose
    val organization: Organization?,
    @SerializedName("deal_title")
    @Expose
    val dealTitle: String,
    @SerializedName("done")
    @Expose
    val done: Boolean,
    @SerializedName("due_date")
    @Expose
    val dueDate: String,
    @SerializedName("due_time")
    @Expose
    val dueTime: String,
    @SerializedName("duration")
    @Expose
    val duration: Date?,
    @SerializedName("file")
    @Expose
    val pdFile: FileInfoResponse?,
    @SerializedName("id")
    @Expose
    val id: Long,
    @SerializedName("last_notification_time")
    @Expose
    val lastNotificationTime: String?,
    @SerializedName("last_notification_user_id")
    @Expose
    val lastNotificationUserId: Int?,
    @SerializedName("lead_id")
    @Expose
    val leadId: String?,
    @SerializedName("lead_title")
    @Expose
    val leadTitle: String?,
    @SerializedName("project_id")
    @Expose
    val projectRemoteId: Long?,
    @SerializedName("location")
    @Expose
    val location: String?,
    @SerializedName("location_admin_area_level_1")
    @Expose
    val locationAdminAreaLevel1: String?,
    @SerializedName("location_admin_area_level_2")
    @Expose
    val locationAdminAreaLevel2: String?,
    @SerializedName("location_country")
    @Expose
    val locationCountry: String?,
    @SerializedName("location_formatted_address")
    @Expose
    val locationFormattedAddress: String?,
    @SerializedName("location_locality")
    @Expose
    val locationLocality: String?,
    @SerializedName("location_postal_code")
    @Expose
    val locationPostalCode: String?,
    @SerializedName("location_route")
    @Expose
    val locationRoute: String?,
    @SerializedName("location_street_number")
    @Expose
    val locationStreetNumber: String?,
    @SerializedName("location_sublocality")
    @Expose
    val locationSublocality: String?,
    @SerializedName("location_subpremise")
    @Expose
    val locationSubpremise: String?,
    @SerializedName("marked_as_done_time")
    @Expose
    val markedAsDoneTime: Date?,
    @SerializedName("note")
    @Expose
    val note: String?,
    @SerializedName("notification_language_id")
    @Expose
    val notificationLanguageId: Int,
    @SerializedName("org_id")
    @Expose
    val orgId: Long?,
    @SerializedName("org_name")
    @Expose
    val orgName: String,
    @SerializedName("owner_name")
    @Expose
    val ownerName: String,
    @SerializedName("participants")
    @Expose
    val participants: List<Participant>?,
    @SerializedName("person_dropbox_bcc")
    @Expose
    val personDropboxBcc: String,
    @SerializedName("person_id")
    @Expose
    val personId: Long?,
    @SerializedName("person_name")
    @Expose
    val personName: String,
    @SerializedName("public_description")
    @Expose
    val publicDescription: String?,
    @SerializedName("rec_master_activity_id")
    @Expose
    val recMasterActivityId: Int?,
    @SerializedName("rec_rule")
    @Expose
    val recRule: String?,
    @SerializedName("rec_rule_extension")
    @Expose
    val recRuleExtension: String?,
    @SerializedName("reference_id")
    @Expose
    val referenceId: Int?,
    @SerializedName("reference_type")
    @Expose
    val referenceType: String?,
    @SerializedName("series")
    @Expose
    val series: List<Any?>?,
    @SerializedName("source_timezone")
    @Expose
    val sourceTimezone: String?,
    @SerializedName("subject")
    @Expose
    val subject: String,
    @SerializedName("type")
    @Expose
    val type: String?,
    @SerializedName("update_time")
    @Expose
    val updateTime: String,
    @SerializedName("update_user_id")
    @Expose
    val updateUserId: Int,
    @SerializedName("user_id")
    @Expose
    val userId: Int,
    @SerializedName("priority")
    @Expose
    val priority: Int?,
)
