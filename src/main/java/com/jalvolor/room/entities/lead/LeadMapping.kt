package com.jalvolor.room.entities.lead

import app.data.repository.CustomFieldRepository
import app.data.repository.OrganizationLocalDataSource
import app.data.repository.PersonLocalDataSource
import app.lead2.Lead
import app.lead2.toLabel
import app.lead2.toLeadSource
import app.models.organization.Organization
import app.models.organization.Person
import com.jalvolor.models.ModelDataStringRemote

/**
 * Sources may be null. A missing person or organization source falls back to the row's own id,
 * name and visibility. A missing custom field source gives no fields.
 */
suspend fun LeadRoom.resolveLead(
    organizationDefaultVisibleTo: Int,
    personDefaultVisibleTo: Int,
    personLocalDatasource: PersonLocalDataSource?,
    organizationLocalDatasource: OrganizationLocalDataSource?,
    customFieldsLocalDataSource: CustomFieldRepository?
): Lead {
    // A null isActive becomes false, and the two positional nulls leave those parameters unset.
    return Lead(
        modelData = ModelDataStringRemote(localId, jalvolorId, objectState),
        title = title,
        ownerId = ownerId,
        labelIds = labelIds.parseLabels(),
        amount = amount,
        currency = currency,
        personId = personId,
        person = personLocalId?.let { localId ->
            (visibleTo ?: personDefaultVisibleTo).let { visibleTo ->
                Person.create(personId ?: 0, personName, visibleTo).let {
                    // A stored person replaces the one built from the row, which is used only when
                    // the source is absent or has no match. Its visibility is the lead's own, else
                    // the person default.
                    personLocalDatasource?.fetchByLocalId(localId) ?: it
                }
            }
        },
        organizationId = organizationId,
        organization = organizationLocalId?.let { localId ->
            (visibleTo ?: organizationDefaultVisibleTo).let { visibleTo ->
                Organization.createWithVisibility(organizationId ?: 0, organizationName, visibleTo).let {
                    // Same rule as for the person, but with the organization default as the
                    // visibility fallback.
                    organizationLocalDatasource?.fetchByLocalId(localId) ?: it
                }
            }
        },
        isArchived = isArchived,
        source = source.toLeadSource(),
        isSeen = isSeen,
        nextActivityId = nextActivityId,
        nextActivityDate = nextActivityDate,
        nextActivityTime = nextActivityTime,
        null,
        addTime = addTime,
        updateTime = updateTime,
        fields = customFieldsLocalDataSource?.getFieldGroups(localId) ?: emptyList(),
        detailUrl = emailBCC,
        null,
        visibleTo = visibleTo,
        isActive = isActive ?: false
    )
}

/**
 * Unlike resolveLead, every source is required here, so fields always come from the custom field
 * source.
 */
fun LeadRoom.toLead(
    organizationDefaultVisibleTo: Int,
    personDefaultVisibleTo: Int,
    personLocalDatasource: PersonLocalDataSource,
    organizationLocalDatasource: OrganizationLocalDataSource,
    customFieldsLocalDataSource: CustomFieldRepository
): Lead {
    return Lead(
        modelData = ModelDataStringRemote(localId, jalvolorId, objectState),
        title = title,
        ownerId = ownerId,
        labelIds = labelIds.parseLabels(),
        amount = amount,
        currency = currency,
        personId = personId,
        person = personLocalId?.let {
            // The fallback person is built only when the lookup misses, and a null personId
            // becomes 0.
            personLocalDatasource.findByLocalId(it) ?: Person.create(
                personId ?: 0,
                personName,
                visibleTo ?: personDefaultVisibleTo
            )
        },
        organizationId = organizationId,
        organization = organizationLocalId?.let {
            organizationLocalDatasource.findByLocalId(it) ?: Organization.createWithVisibility(
                organizationId ?: 0,
                organizationName,
                visibleTo ?: organizationDefaultVisibleTo
            )
        },
        isArchived = isArchived,
        source = source.toLeadSource(),
        isSeen = isSeen,
        nextActivityId = nextActivityId,
        nextActivityDate = nextActivityDate,
        nextActivityTime = nextActivityTime,
        null,
        addTime = addTime,
        updateTime = updateTime,
        fields = customFieldsLocalDataSource.getFieldGroups(localId),
        detailUrl = emailBCC,
        null,
        visibleTo = visibleTo,
        isActive = isActive ?: false
    )
}

/**
 * A null localId is stored as 0 and a null objectState as 1. Labels are joined with commas, and
 * null labels become an empty string, which parseLabels reads back as an empty list.
 */
fun Lead.toEntity(): LeadRoom {
    return LeadRoom(
        localId = localId ?: 0,
        jalvolorId = jalvolorId,
        objectState = objectState ?: 1,
        title = title,
        ownerId = ownerId,
        labelIds = labelIds?.joinToString(",") { it } ?: "",
        amount = amount,
        currency = currency,
        personId = personId,
        personLocalId = person?.localId,
        personName = person?.name,
        organizationId = organizationId,
        organizationLocalId = organization?.localId,
        organizationName = organization?.name,
        isArchived = isArchived,
        source = source.toLabel(),
        isSeen = isSeen,
        nextActivityId = nextActivityId,
        nextActivityDate = nextActivityDate,
        nextActivityTime = nextActivityTime,
        addTime = addTime,
        updateTime = updateTime,
        emailBCC = detailUrl,
        visibleTo = visibleTo,
        isActive = isActive
    )
}

/**
 * Maps without looking up person, organization or custom fields.
 */
fun LeadRoom.toLeadNoSources(): Lead {
    return Lead(
        modelData = ModelDataStringRemote(localId, jalvolorId, objectState),
        title = title,
        ownerId = ownerId,
        labelIds = labelIds.parseLabels(),
        amount = amount,
        currency = currency,
        personId = personId,
        person = null,
        organizationId = organizationId,
        organization = null,
        isArchived = isArchived,
        source = source.toLeadSource(),
        isSeen = isSeen,
        nextActivityId = nextActivityId,
        nextActivityDate = nextActivityDate,
        nextActivityTime = nextActivityTime,
        null,
        addTime = addTime,
        updateTime = updateTime,
        fields = emptyList(),
        detailUrl = emailBCC,
        null,
        visibleTo = visibleTo,
        isActive = isActive ?: false
    )
}

/**
 * The empty check is needed because splitting an empty string yields one empty label. For example,
 * "a,b" gives [a, b].
 */
private fun String.parseLabels(): List<String> = if (this.isNotEmpty()) {
    this.split(",")
} else emptyList()
