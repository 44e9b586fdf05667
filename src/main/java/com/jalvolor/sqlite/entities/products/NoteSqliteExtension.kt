package com.jalvolor.sqlite.entities.products

import com.jalvolor.models.ModelData
import com.jalvolor.models.Note
import com.jalvolor.sqlite.entities.NoteSqlite
import core.datetime.JalvolorDateTime

/**
 * Missing ids map to null in the model's data, and addTime turns from a date-time into epoch
 * seconds, with null staying null.
 */
fun NoteSqlite.toNote(): Note {
    val note = Note(
        data = ModelData(sqlIdOrNull, jalvolorIdOrNull),
        content = content,
        isActive = isActiveFlag,
        deal = deal,
        lead = lead,
        person = person,
        organization = organization,
        projectRemoteId = null,
        addTimeInSeconds = addTime?.timeInSeconds,
        commentsCount = commentsCount,
        commentedUsersIds = commentedUsersIds
    )

    note.setOwnerJalvolorId(ownerJalvolorId)

    return note
}

fun Note.toSqlite(): NoteSqlite {
    val sqlite = NoteSqlite()
    sqlite.setSqlId(id)
    // -1 when the note has no Jalvolor id
    sqlite.setJalvolorId(getData() ?: -1)
    sqlite.content = getNoteContent()
    // the model's isDeleted() answers its active flag
    sqlite.isActiveFlag = isDeleted() == true
    sqlite.setDeal(getDeal())
    sqlite.person = getPerson()
    sqlite.lead = getLead()
    sqlite.organization = getOrganization()
    sqlite.addTime = getAddTimeInSeconds()?.let { JalvolorDateTime.fromSeconds(it) }
    sqlite.commentsCount = getCommentsCount()
    // toMutableList makes a new list, so later edits to the entity's list do not reach the note.
    sqlite.commentedUsersIds = getCommentedUsersIds().toMutableList()
    sqlite.ownerJalvolorId = getOwnerJalvolorId()
    return sqlite
}
