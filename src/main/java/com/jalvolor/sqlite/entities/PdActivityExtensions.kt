package com.jalvolor.sqlite.entities

import app.activity5.Activity2
import app.activity5.JalvolorDateType
import com.jalvolor.models.ModelData

/**
 * Null maps to null. The activity is all-day only for JalvolorDateType.JalvolorDate; every other
 * start type maps to false.
 */
fun PdActivitySqlite?.toPdActivity(): Activity2? {

    return if (this == null) null else Activity2(
        data = ModelData(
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
        isAllDay = this.activityStartType == JalvolorDateType.JalvolorDate,
        markedAsDoneDateTimeInSeconds = this.markedAsDoneDateTimeInSeconds,
        description = this.description,
        location = this.location,
        // a busy flag that was never set counts as not busy
        isBusy = this.isBusy ?: false
    )
}
