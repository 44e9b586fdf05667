/*
 * Converts a PdActivityEntity from the remote API into an Activity2 domain model. buildDealDetail
 * is the entry point. It turns the due date and due time strings into seconds. It hands person,
 * organization and deal to the resolve functions, participants and guests to the mapping
 * extensions, and the attached file to toLeadEntity. Each resolve function prefers the full
 * embedded reference and otherwise builds a bare model from an id and a name. Visibility defaults
 * for these models come from SelfStorage keys.
 */
package com.jalvolor.retrofit.datasource.v2

import app.activity2.PdActivityEntity
import app.activity2.toDomainGuest
import app.activity5.Activity2
import app.activity5.ActivityFile
import app.activity5.Guest
import app.activity5.JalvolorDateType
import app.activity5.TimeDuration
import app.api.model.FileInfoResponse
import app.api.references.Deal
import app.api.references.Organization
import app.api.references.Person
import app.data.repository.LeadRepository
import app.files.LinkedFile
import app.relativedate.dateToUnixSeconds
import app.remote.ItemRepository
import com.jalvolor.common.gson.UtcDateTypeAdapter
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.ModelData
import core.datetime.Clock2

/**
 * A null guests list becomes an empty list, so callers never receive null.
 */
fun PdActivityEntity.mapActivities(): List<Guest> {
    return guests?.map { it.toDomainGuest() } ?: emptyList()
}

suspend fun PdActivityEntity.mapParticipants(
    userSelf: SelfStorage
): List<app.models.organization.Person> {
    // Each participant becomes a Person carrying only its id and a null name; mapNotNull drops any
    // null result from create, and a null participants list yields an empty list.
    return participants?.mapNotNull { participantResponse ->
        app.models.organization.Person.create(
            participantResponse.personId.toLong(),
            null,
            userSelf.getInt("default.visibility.person")
        )
    } ?: emptyList()
}

suspend fun resolveDeal(
    deal: Deal?,
    dealId: Long?,
    dealName: String?,
    userSelf: SelfStorage
): com.jalvolor.models.Deal? {
    // The embedded reference wins even when dealId is also set; with neither present the result is
    // null.
    if (deal != null) {
        return deal.toModel(
            userSelf.getInt("default.visibility.organization"),
            userSelf.getInt("default.visibility.person"),
            userSelf.getInt("default.visibility.deal")
        )
    }
    return dealId?.let {
        com.jalvolor.models.Deal.create(
            it, dealName, userSelf.getInt("default.visibility.deal")
        )
    }
}

private fun toLeadEntity(entity: FileInfoResponse?): LinkedFile? {
    // A null response yields no file; if addTime cannot be parsed, the current clock time in
    // seconds is used instead.
    return entity?.let {
        val addTimeSeconds =
            UtcDateTypeAdapter.parseToSeconds(it.addTime)
        ActivityFile(
            ModelData(it.jalvolorId),
            it.name,
            addTimeSeconds
                ?: Clock2.getInstance().currentTimeInSeconds(),
            it.fileSize
        ).buildEmptyLead()
    }
}

// Builds a file model without linked entities, marked active and not inline.
private fun ActivityFile.buildEmptyLead(): LinkedFile {
    return LinkedFile(
        data = ModelData(jalvolorId),
        name = name,
        fileSize = fileSize ?: 0L,
        dealId = ModelData(null, null),
        personId = ModelData(null, null),
        orgId = ModelData(null, null),
        productId = ModelData(null, null),
        activityId = ModelData(null, null),
        addTime = addTime,
        updateTime = 0L,
        isActive = true,
        isInline = false
    )
}

suspend fun resolveOrganization(
    organization: Organization?,
    orgId: Long?,
    orgName: String?,
    userSelf: SelfStorage
): app.models.organization.Organization? {
    // Same precedence as resolveDeal: the full reference first, then a model built from orgId and
    // orgName, otherwise null.
    if (organization != null) {
        return organization.toModel(
            userSelf.getInt("default.visibility.organization")
        )
    }
    return orgId?.let {
        app.models.organization.Organization.createWithVisibility(
            it, orgName, userSelf.getInt("default.visibility.organization")
        )
    }
}

suspend fun resolvePerson(
    person: Person?,
    personId: Long?,
    personName: String?,
    userSelf: SelfStorage
): app.models.organization.Person? {
    if (person != null) {
        return Person.toModel(
            person,
            userSelf.getInt("default.visibility.organization"),
            userSelf.getInt("default.visibility.person")
        )
    }
    return personId?.let {
        app.models.organization.Person.create(
            it, personName, userSelf.getInt("default.visibility.person")
        )
    }
}

suspend fun PdActivityEntity.buildDealDetail(
    getLinkedEntityUsecase: ItemRepository,
    leadLocal: LeadRepository,
    userSelf: SelfStorage
): Activity2 {
    // A missing or unparsable due date falls back to the current time, so the due value is never
    // null.
    val rawDueDateSeconds =
        UtcDateTypeAdapter.parseToSeconds(dueDate)
            ?: Clock2.getInstance().currentTimeInSeconds()
    val rawDueTimeSeconds =
        UtcDateTypeAdapter.parseToSeconds(dueTime)
    // Whether a due time was parsed decides if the activity is a plain date or a date with time.
    val jalvolorDateType = when {
        rawDueTimeSeconds == null -> JalvolorDateType.JalvolorDate
        else -> JalvolorDateType.JalvolorDateTime
    }
    // The time is added as an offset to the date: a date of 1,700,000,000 and a time of 3,600 give
    // 1,700,003,600; with no time, the date alone is used.
    val dueDateSeconds = rawDueDateSeconds + (rawDueTimeSeconds ?: 0L)

    // Arguments are positional, so their order must match Activity2's constructor. The boolean
    // after dueDateSeconds is true only when no due time was parsed. When a leadId is present, the
    // stored lead title is updated, with an empty string substituted for a null leadTitle.
    return Activity2(
        ModelData(id),
        subject,
        TimeDuration.fromMillis(duration?.time),
        note,
        done,
        type?.let { getLinkedEntityUsecase.getFieldsForType(it) },
        activeFlag,
        resolvePerson(
            person, personId, personName, userSelf
        ),
        resolveOrganization(
            organization, orgId, orgName, userSelf
        ),
        resolveDeal(
            deal, dealId, dealTitle, userSelf
        ),
        assignedToUserId,
        dueDateSeconds,
        jalvolorDateType == JalvolorDateType.JalvolorDate,
        markedAsDoneTime?.let {
            // A null markedAsDoneTime stays null instead of being converted.
            it.dateToUnixSeconds()
        },
        publicDescription,
        location,
        isBusy,
        mapParticipants(userSelf),
        mapActivities(),
        toLeadEntity(pdFile),
        leadId?.let { leadLocal.updateLeadTitle(it, leadTitle ?: "") },
        projectRemoteId,
        priority
    )
}
