package com.jalvolor.retrofit.datasource.v2

import app.activity2.ActivityEntity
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
import app.relativedate.CalendarUtils
import app.remote.ItemRepository
import com.jalvolor.common.gson.UtcDateTypeAdapter
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.ModelData
import core.datetime.Clock2

/**
 * Null guests become an empty list.
 */
fun ActivityEntity.mapActivities(): List<Guest> {
    return guests?.map { it.toDomainGuest() } ?: emptyList()
}

suspend fun ActivityEntity.mapParticipants(
    userSelf: SelfStorage
): List<app.models.organization.Person> {
    // Participants are built from their person id alone, with no name, under the default person
    // visibility.
    return participants?.mapNotNull { participantResponse ->
        app.models.organization.Person.fromIdAndName(
            participantResponse.getPersonId(),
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
    // A full deal reference wins; otherwise a stub is built from id and title, and with no id the
    // result is null.
    if (deal != null) {
        return deal.toModel(
            userSelf.getInt("default.visibility.organization"),
            userSelf.getInt("default.visibility.person"),
            userSelf.getInt("default.visibility.deal")
        )
    }
    return dealId?.let {
        com.jalvolor.models.Deal.fromIdAndName(
            it, dealName, userSelf.getInt("default.visibility.deal")
        )
    }
}

/**
 * A null file gives no linked file.
 */
private fun toLeadEntity(entity: FileInfoResponse?): LinkedFile? {
    return entity?.let {
        // A missing or unparseable add time falls back to the current clock time rather than null.
        val addTimeSeconds =
            UtcDateTypeAdapter.parseToSeconds(it.getAddTime())
        ActivityFile(
            ModelData(it.getJalvolorId()),
            it.getName(),
            addTimeSeconds
                ?: Clock2.getInstance().currentTimeInSeconds(),
            it.getFileSize()
        ).buildEmptyLead()
    }
}

// Builds a file model without linked entities, marked active and not inline.
private fun ActivityFile.buildEmptyLead(): LinkedFile {
    return LinkedFile(
        jalvolorId = ModelData(getJalvolorId()),
        name = getName(),
        fileSize = getFileSize() ?: 0L,
        dealId = ModelData(null, null),
        personId = ModelData(null, null),
        orgId = ModelData(null, null),
        productId = ModelData(null, null),
        activityId = ModelData(null, null),
        addTime = getAddTime(),
        updateTime = 0L,
        activeFlag = true,
        inlineFlag = false
    )
}

suspend fun resolveOrganization(
    organization: Organization?,
    orgId: Long?,
    orgName: String?,
    userSelf: SelfStorage
): app.models.organization.Organization? {
    // Same order as deals: full reference first, then an id-and-name stub, else null.
    if (organization != null) {
        return organization.toModel(
            userSelf.getInt("default.visibility.organization")
        )
    }
    return orgId?.let {
        app.models.organization.Organization.fromIdAndName(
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
    // Same order as deals: full reference first, then an id-and-name stub, else null.
    if (person != null) {
        return Person.toModel(
            person,
            userSelf.getInt("default.visibility.organization"),
            userSelf.getInt("default.visibility.person")
        )
    }
    return personId?.let {
        app.models.organization.Person.fromIdAndName(
            it, personName, userSelf.getInt("default.visibility.person")
        )
    }
}

suspend fun ActivityEntity.buildDealDetail(
    getLinkedEntityUsecase: ItemRepository,
    leadLocal: LeadRepository,
    userSelf: SelfStorage
): Activity2 {
    val rawDueDateSeconds =
        UtcDateTypeAdapter.parseToSeconds(getDueDate())
            ?: Clock2.getInstance().currentTimeInSeconds()
    val rawDueTimeSeconds =
        UtcDateTypeAdapter.parseToSeconds(getDueTime())
    // Date-only versus date-time depends only on whether a due time parsed; the flag passed on is
    // true exactly when no due time exists.
    val jalvolorDateType = when {
        rawDueTimeSeconds == null -> JalvolorDateType.JalvolorDate
        else -> JalvolorDateType.JalvolorDateTime
    }
    // Due time seconds are added to the due date seconds, so date 86400 plus time 3600 gives
    // 90000; with no time only the date counts, and with no date the current clock time is used.
    val dueDateSeconds = rawDueDateSeconds + (rawDueTimeSeconds ?: 0L)

    return Activity2(
        ModelData(getId()),
        getSubject(),
        TimeDuration.fromMillis(getDuration()?.time),
        getNote(),
        isDone(),
        getType()?.let { getLinkedEntityUsecase.getFieldsForType(it) },
        isActiveFlag(),
        resolvePerson(
            getPerson(), getPersonId(), getPersonName(), userSelf
        ),
        resolveOrganization(
            getOrganization(), getOrgId(), getOrgName(), userSelf
        ),
        resolveDeal(
            getDeal(), getDealId(), getDealTitle(), userSelf
        ),
        getAssignedToUserId(),
        dueDateSeconds,
        jalvolorDateType == JalvolorDateType.JalvolorDate,
        getMarkedAsDoneTime()?.let {
            // Only set when a done time exists; otherwise null is passed.
            CalendarUtils.dateToUnixSeconds(
                it
            )
        },
        getPublicDescription(),
        getLocation(),
        isBusy(),
        mapParticipants(userSelf),
        mapActivities(),
        toLeadEntity(getPdFile()),
        getLeadId()?.let { leadLocal.updateLeadTitle(it, getLeadTitle() ?: "") },
        getProjectRemoteId(),
        getPriority()
    )
}
