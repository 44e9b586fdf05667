/*
 * Converts between the stored LeadRoom row and the Lead model in both directions. Reading has
 * three variants: a suspend one with optional repositories, a blocking one with required
 * repositories, and one that does no lookups. toEntity writes a Lead back to a row. Labels are
 * stored as one comma-joined string, and person and organization are rebuilt from the row's stored
 * ids and names when a repository lookup finds nothing.
 */
package com.jalvolor.room.entities.lead

import app.data.repository.CustomFieldRepository
import app.data.repository.OrganizationRepository
import app.data.repository.PersonRepository
import app.lead2.Lead
import app.lead2.toLabel
import app.lead2.toLeadSource
import app.models.organization.Organization
import app.models.organization.Person
import com.jalvolor.models.ModelDataStringRemote

/**
 * A null repository skips its lookup. Person and organization then fall back to objects built from
 * the row's own columns, and custom fields become an empty list.
 */
suspend fun LeadRoom.resolveLead(
    visibilityOrgsDefault: Int,
    visibilityPeopleDefault: Int,
    personLocalDataSource: PersonRepository?,
    organizationLocalDataSource: OrganizationRepository?,
    customFieldsLocalDataSource: CustomFieldRepository?
): Lead {
    return Lead(
        data = ModelDataStringRemote(localId, jalvolorId, objectState),
        title = title,
        ownerId = ownerId,
        labelIds = labelIds.parseLabels(),
        amount = amount,
        currency = currency,
        personId = personId,
        person = personLocalId?.let { localId ->
            (visibleTo ?: visibilityPeopleDefault).let { visibleTo ->
                Person.create(personId ?: 0, personName, visibleTo).let {
                    // The fallback Person is built before the lookup and is used only when the
                    // repository is null or returns null.
                    personLocalDataSource?.getByLocalId(localId) ?: it
                }
            }
        },
        organizationId = organizationId,
        organization = organizationLocalId?.let { localId ->
            (visibleTo ?: visibilityOrgsDefault).let { visibleTo ->
                Organization.createWithVisibility(organizationId ?: 0, organizationName, visibleTo).let {
                    // Same pattern as the person, using the organization default visibility and an
                    // organizationId of 0 when none is stored.
                    organizationLocalDataSource?.getByLocalId(localId) ?: it
                }
            }
        },
        isArchived = isArchived,
        source = source.toLeadSource(),
        seen = seen,
        nextActivityId = nextActivityId,
        nextActivityDate = nextActivityDate,
        nextActivityTime = nextActivityTime,
        nextActivity = null,
        addTime = addTime,
        updateTime = updateTime,
        customFields = customFieldsLocalDataSource?.getFieldGroups(localId) ?: emptyList(),
        emailBCC = emailBCC,
        valueText = null,
        visibleTo = visibleTo,
        isActive = isActive ?: false
    )
}

/**
 * Blocking counterpart of resolveLead. The repositories are required, so custom fields are always
 * loaded, and person and organization lookups use the synchronous getters.
 */
fun LeadRoom.toLead(
    visibilityOrgsDefault: Int,
    visibilityPeopleDefault: Int,
    personLocalDataSource: PersonRepository,
    organizationLocalDataSource: OrganizationRepository,
    customFieldsLocalDataSource: CustomFieldRepository
): Lead {
    return Lead(
        data = ModelDataStringRemote(localId, jalvolorId, objectState),
        title = title,
        ownerId = ownerId,
        labelIds = labelIds.parseLabels(),
        amount = amount,
        currency = currency,
        personId = personId,
        person = personLocalId?.let {
            // A fallback is built only when no stored person matches; a null personId becomes 0.
            personLocalDataSource.getPersonByLocalId(it) ?: Person.create(
                personId ?: 0,
                personName,
                visibleTo ?: visibilityPeopleDefault
            )
        },
        organizationId = organizationId,
        organization = organizationLocalId?.let {
            // Same fallback rule as the person, with the organization default visibility.
            organizationLocalDataSource.getByLocalIdSync(it) ?: Organization.createWithVisibility(
                organizationId ?: 0,
                organizationName,
                visibleTo ?: visibilityOrgsDefault
            )
        },
        isArchived = isArchived,
        source = source.toLeadSource(),
        seen = seen,
        nextActivityId = nextActivityId,
        nextActivityDate = nextActivityDate,
        nextActivityTime = nextActivityTime,
        nextActivity = null,
        addTime = addTime,
        updateTime = updateTime,
        customFields = customFieldsLocalDataSource.getFieldGroups(localId),
        emailBCC = emailBCC,
        valueText = null,
        visibleTo = visibleTo,
        isActive = isActive ?: false
    )
}

/**
 * nextActivity, customFields and valueText have no column here and are not stored. The readers set
 * nextActivity and valueText to null and reload custom fields separately. isActive is stored as-is
 * but read back as false when null.
 */
fun Lead.toEntity(): LeadRoom {
    return LeadRoom(
        localId = id ?: 0,
        jalvolorId = jalvolorId,
        objectState = flags ?: 1,
        title = title,
        ownerId = ownerId,
        labelIds = labelIds?.joinToString(",") { it } ?: "",
        amount = amount,
        currency = currency,
        personId = personId,
        personLocalId = person?.id,
        personName = person?.name,
        organizationId = organizationId,
        organizationLocalId = organization?.id,
        organizationName = organization?.name,
        isArchived = isArchived,
        source = source.toLabel(),
        seen = seen,
        nextActivityId = nextActivityId,
        nextActivityDate = nextActivityDate,
        nextActivityTime = nextActivityTime,
        addTime = addTime,
        updateTime = updateTime,
        emailBCC = emailBCC,
        visibleTo = visibleTo,
        isActive = isActive
    )
}

/**
 * Maps without looking up person, organization or custom fields.
 */
fun LeadRoom.toLeadNoSources(): Lead {
    // Person, organization and custom fields stay empty even when local ids are stored, so no
    // repository is needed.
    return Lead(
        data = ModelDataStringRemote(localId, jalvolorId, objectState),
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
        seen = seen,
        nextActivityId = nextActivityId,
        nextActivityDate = nextActivityDate,
        nextActivityTime = nextActivityTime,
        nextActivity = null,
        addTime = addTime,
        updateTime = updateTime,
        customFields = emptyList(),
        emailBCC = emailBCC,
        valueText = null,
        visibleTo = visibleTo,
        isActive = isActive ?: false
    )
}

/**
 * An empty string gives an empty list rather than [""]. Otherwise "3,7" splits to ["3","7"].
 */
private fun String.parseLabels(): List<String> = if (this.isNotEmpty()) {
    this.split(",")
} else emptyList()
