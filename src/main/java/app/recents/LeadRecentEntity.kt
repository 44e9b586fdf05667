package app.recents

import app.activity5.Activity2
import app.models.organization.Organization
import app.models.organization.Person

/**
 * A lead as stored in recents.
 */
data class LeadRecentEntity(
    val jalvolorId: String,
    val title: String?,
    val isActive: Boolean,
    var objectState: Int,
    var ownerId: Long?,
    var creatorId: Long?,
    var labelIds: List<String>?,
    var amount: Double?,
    var currency: String?,
    var expectedCloseDate: String?,
    var note: String?,
    var personId: Long?,
    var person: Person?,
    var organizationId: Long?,
    var organization: Organization?,
    var isArchived: Boolean,
    var source: String?,
    var seen: Boolean,
    var nextActivity: Activity2?,
    var nextActivityId: Long?,
    var nextActivityDate: String?,
    var nextActivityTime: String?,
    var addTime: Long,
    var updateTime: Long,
    var customFields: String?,
    var emailBCC: String?,
    var valueText: String?,
    var visibleTo: Int?,
    var dealId: Long?,
)
