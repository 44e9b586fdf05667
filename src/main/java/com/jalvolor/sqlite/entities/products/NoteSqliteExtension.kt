package com.jalvolor.sqlite.entities.products

import com.jalvolor.models.ModelIdentity
import com.jalvolor.models.Note
import com.jalvolor.models.datetime.DateTime
import com.jalvolor.sqlite.entities.NoteSqlite

/**
 * Missing ids map to null in the identity, and addTime turns from DateTime into epoch
 * milliseconds, with null staying null.
 */
fun NoteSqlite.toNote(): Note {
    val note = Note(
        identity = ModelIdentity(sqlIdOrNull, jalvolorIdOrNull),
        content = content,
        isActive = isActiveFlag,
        deal = deal,
        lead = lead,
        person = person,
        organization = organization,
        addTime = addTime?.toMillis(),
        commentsCount = commentsCount,
        commentedUsersIds = commentedUsersIds
    )

    note.setOwnerJalvolorId(ownerJalvolorId)

    return note
}

fun Note.toSqlite(): NoteSqlite {
    val sqlite = NoteSqlite()
    sqlite.sqlId = sqlId()
    // -1 when the note has no Jalvolor id
    sqlite.jalvolorId = jalvolorId() ?: -1
    sqlite.content = content()
    sqlite.isActiveFlag = activeFlag()
    sqlite.deal = deal()
    sqlite.person = person()
    sqlite.lead = lead()
    sqlite.organization = organization()
    sqlite.addTime = addTime()?.let { DateTime.fromMillis(it) }
    sqlite.commentsCount = commentsCount()
    // toMutableList makes a new list, so later edits to the entity's list do not reach the note.
    sqlite.commentedUsersIds = commentedUsersIds().toMutableList()
    sqlite.ownerJalvolorId = ownerJalvolorId()
    return sqlite
}
