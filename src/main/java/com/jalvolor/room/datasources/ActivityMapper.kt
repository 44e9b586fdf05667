package com.jalvolor.room.datasources

import app.activity5.Activity2
import app.activity5.ActivityTypeModel
import app.activity5.TimeDuration
import app.activity5.toTotalSeconds
import com.jalvolor.models.ModelData
import com.jalvolor.room.entities.lead.toLeadNoSources
import app.activity4.ActivityItemSubModelRoom
import app.activity4.ActivityRoom
import app.activity4.ActivityTypeRoom
import app.activity4.callType
import app.deals.models.PdActivityItemSubModel

/**
 * A list row of an activity. Start and end time, overdue, today and the date label are left for
 * the list to fill in. The duration goes from seconds to a TimeDuration.
 */
private fun ActivityItemSubModelRoom.toActivityItemSubModel() = PdActivityItemSubModel(
    localId = localId,
    subject = subject,
    isDone = isDone,
    activityStartInSeconds = activityStartInSeconds,
    startTime = null,
    endTime = null,
    duration = TimeDuration.fromSeconds(durationInSeconds),
    isAllDay = isAllDay,
    personName = personName,
    orgName = orgName,
    personWithNumberCount = personWithPhonesCount,
    type = ActivityTypeModel(
        id = typeId,
        order = typeOrder,
        name = typeName,
        keyString = typeKeyString,
        color = typeColor,
        iconKey = typeIconKey,
        isActive = typeIsActive,
        isCustom = typeIsCustom
    ),
    isOverdue = false,
    isToday = false,
    date = null
)

// Public entry point for the private item mapping.
fun ActivityItemSubModelRoom.toActivityItem() = toActivityItemSubModel()

/**
 * An activity without a stored type falls back to callType. A linked deal is mapped with
 * toDealModel, which fills in the deal defaults; the linked file is the audio note.
 */
fun ActivityRoom.toActivity(): Activity2 =
    Activity2(
        data = ModelData(localId, remoteId, objectState),
        subject = subject,
        duration = TimeDuration.fromSeconds(durationInSeconds),
        note = note,
        isDone = isDone,
        type = type?.toActivityTypeModel() ?: callType,
        isActive = isActive,
        person = person?.let { PersonEntityMapper.toModel(it) },
        organization = organization?.toOrganization(),
        deal = deal?.let { DealMapper2.toDealModel(it) },
        assignedUserId = assignedToUserId,
        activityStartInSeconds = start,
        isAllDay = isAllDay,
        markedAsDoneDateTimeInSeconds = markedAsDoneTime,
        description = description,
        location = location,
        isBusy = isBusy,
        audioNote = file?.toPdFile(),
        lead = lead?.toLeadNoSources(),
        projectRemoteId = projectRemoteId,
        priority = priority
    )


/**
 * The done time is stored only for done activities, so undone ones always save null. Only the
 * type's keyString is kept. subjectSearchField is lowercased.
 */
fun Activity2.toRoom() = ActivityRoom(
    localId = id,
    remoteId = jalvolorId,
    objectState = flags,
    subject = subject,
    durationInSeconds = duration?.toTotalSeconds(),
    note = note,
    isDone = isDone,
    activityTypeKey = type?.keyString,
    isActive = isActive,
    start = activityStartInSeconds,
    isAllDay = isAllDay,
    markedAsDoneTime = if (isDone) markedAsDoneDateTimeInSeconds else null,
    description = description,
    location = location,
    isBusy = isBusy,
    subjectSearchField = subject?.lowercase(),
    organizationLocalId = organization?.id,
    personLocalId = person?.id,
    dealLocalId = deal?.localId,
    leadLocalId = lead?.id,
    projectRemoteId = projectRemoteId,
    audioNoteLocalId = audioNote?.id,
    assignedToUserId = assignedUserId,
    organizationRemoteId = organization?.jalvolorId,
    personRemoteId = person?.jalvolorId,
    dealRemoteId = deal?.jalvolorId,
    leadRemoteId = lead?.jalvolorId,
    priority = priority
)

/**
 * Null columns become 0, "" or false, so the model never holds nulls for these fields.
 */
fun ActivityTypeRoom.toActivityTypeModel() = ActivityTypeModel(
    id = id,
    order = order ?: 0,
    name = name ?: "",
    keyString = keyString ?: "",
    color = color ?: "",
    iconKey = iconKey ?: "",
    isActive = isActive ?: false,
    isCustom = isCustom ?: false
)
