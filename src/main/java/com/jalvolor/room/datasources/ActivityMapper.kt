package com.jalvolor.room.datasources

import app.activity5.Activity2
import app.activity5.ActivityTypeModel
import app.activity5.TimeDuration
import activity.toTotalSeconds
import com.jalvolor.models.ModelData
import com.jalvolor.room.entities.lead.toLeadNoSources
import app.activity4.ActivityItemSubModelRoom
import app.activity4.ActivityRoom
import app.activity4.ActivityTypeRoom
import app.activity4.callType
import app.deals.models.PdActivityItemSubModel

/**
 * The unnamed arguments are accepted only because each sits at its own parameter position.
 * Reordering the constructor's parameters would break this call. The duration goes from seconds to
 * Long before TimeDuration.from.
 */
private fun ActivityItemSubModelRoom.toActivityItemSubModel() = PdActivityItemSubModel(
    localId = localId,
    subject = subject,
    isDone = isDone,
    activityStartInSeconds = activityStartInSeconds,
    null,
    null,
    durationInSeconds = durationInSeconds?.let { TimeDuration.from(it.toLong()) },
    isAllDay = isAllDay,
    personName = personName,
    orgName = orgName,
    personWithPhonesCount = personWithPhonesCount,
    type = ActivityTypeModel(
        jalvolorId = typeId,
        order = typeOrder,
        name = typeName,
        keyString = typeKeyString,
        color = typeColor,
        iconKey = typeIconKey,
        isActive = isTypeActive,
        isCustom = isTypeCustom
    ),
    false,
    false,
    null
)

// Public entry point for the private item mapping.
fun ActivityItemSubModelRoom.toActivityItem() = toActivityItemSubModel()

/**
 * An activity without a stored type falls back to callType. A linked deal is mapped with
 * toDealModel, which fills in the deal defaults.
 */
fun ActivityRoom.toActivityModel(): Activity2 =
    Activity2(
        data = ModelData(jalvolorId = id, altId = altId, state = objectState),
        subject = subject,
        duration = TimeDuration.from(durationInSeconds),
        note = note,
        isDone = isDone,
        type = type?.toActivityTypeModel() ?: callType,
        isActive = isActive,
        person = person?.let { personEntityToModel(it) },
        organization = organization?.let { toOrganization(it) },
        deal = deal?.let { DealMapper2.toDealModel(it) },
        ownerRemoteId = ownerRemoteId,
        activityStartInSeconds = start,
        isAllDay = isAllDay,
        markedAsDoneDateTimeInSeconds = markedAsDoneTime,
        description = description,
        location = location,
        isBusy = isBusy,
        null,
        null,
        file = file?.toPdFile(),
        lead = lead?.toLeadNoSources(),
        projectRemoteId = projectRemoteId,
        priority = priority
    )


/**
 * The done time is stored only for done activities, so undone ones always save null. Only the
 * type's keyString is kept. subjectSearchField is lowercased with the invariant locale.
 */
fun Activity2.toActivityRoom() = ActivityRoom(
    id = jalvolorId,
    objectState = state,
    altId = altId,
    subject = subject,
    durationInSeconds = duration?.toTotalSeconds(),
    note = note,
    isDone = isDone,
    type = type?.keyString,
    isActive = isActive,
    start = activityStartInSeconds,
    isAllDay = isAllDay,
    markedAsDoneTime = if (isDone) markedAsDoneDateTimeInSeconds else null,
    description = description,
    location = location,
    isBusy = isBusy,
    subjectSearchField = subject?.lowercase(),
    organizationJalvolorId = organization?.jalvolorId,
    personJalvolorId = person?.jalvolorId,
    dealLocalId = deal?.jalvolorId,
    leadLocalId = lead?.jalvolorId,
    projectRemoteId = projectRemoteId,
    audioNote = audioNote?.id,
    attachmentId = null,
    organizationLocalId = organization?.altId,
    personLocalId = person?.altId,
    jalvolorDealId = deal?.altId,
    jalvolorLeadId = lead?.altId,
    assignedUserId = assignedUserId,
    priority = priority
)

/**
 * Null columns become 0, "" or false, so the model never holds nulls for these fields.
 */
fun ActivityTypeRoom.toActivityTypeModel() = ActivityTypeModel(
    jalvolorId = id,
    order = order ?: 0,
    name = name ?: "",
    keyString = keyString ?: "",
    color = color ?: "",
    iconKey = iconKey ?: "",
    isActive = isActive ?: false,
    isCustom = isCustom ?: false
)
