package com.jalvolor.sqlite.entities

import com.jalvolor.models.ModelIdentity
import zj.Activity2
import zj.ActivityStartType

/**
 * Null maps to null. The start flag is true only for ActivityStartType.JalvolorDate; every other
 * start type maps to false.
 */
fun PdActivitySqlite?.toPdActivity(): Activity2? {

    return if (this == null) null else Activity2(
        identity = ModelIdentity(
            this.sqlIdOrNull,
            this.jalvolorIdOrNull,
            this.objectState
        ),
        subject = this.subject,
        duration = this.duration,
        note = this.note,
        isDone = this.isDone,
        type = this.type,
        isActive = this.isActive,
        person = this.person,
        organization = this.organization,
        deal = this.deal,
        assignedUserId = this.assignedUserId,
        activityStartInSeconds = this.activityStartInSeconds,
        activityStartIsJalvolorDate = this.activityStartType == ActivityStartType.JalvolorDate,
        markedAsDoneDateTimeInSeconds = this.markedAsDoneDateTimeInSeconds,
        description = this.description,
        location = this.location,
        isBusy = this.isBusy
    )
}
