/*
 * Converts notes between the NoteRoom row and the Note model in both directions. On reading, each
 * relation present in the row is built through its own mapper, and the stored commented-user ids
 * are parsed back into a list. On writing, the id list is joined into one stored value.
 */
package com.jalvolor.room.datasources

import app.activity4.NoteRoom
import com.jalvolor.models.ModelData
import com.jalvolor.models.Note
import com.jalvolor.room.entities.lead.toLeadNoSources
import com.jalvolor.room.LongListConverter

/**
 * Relations absent from the row stay null in the Note. When parseLongList returns null, orEmpty
 * turns the commented-user list into an empty list.
 */
fun NoteRoom.toNote(): Note {
    return Note(
        ModelData(this.id, this.altId, this.objectState),
        this.content,
        this.isActive,
        this.deal?.let { DealMapper2.toDealModel(it) },
        this.lead?.toLeadNoSources(),
        this.person?.let { PersonEntityMapper.toModel(it) },
        this.organization?.let { it.toOrganization() },
        this.projectRemoteId,
        this.addTime,
        this.commentsCount,
        LongListConverter().parseLongList(this.commentedUsersIds).orEmpty()
    )
}

/**
 * Every relation keeps both its remote id and its local id. Commented user ids are stored joined.
 * Note.isDeleted reads the note's active flag, which is what is stored here.
 */
fun Note.toNoteRoom(): NoteRoom {
    // isActive falls back to false when isDeleted returns null, and commentedUsersIds falls back
    // to empty when joining returns null. The deal's local id comes from its localId, while the
    // other relations take theirs from id.
    return NoteRoom(
        localId = id,
        remoteId = data,
        objectState = flags,
        content = getNoteContent(),
        isActive = isDeleted() ?: false,
        addTime = getAddTimeInSeconds(),
        commentsCount = getCommentsCount(),
        commentedUsersIds = LongListConverter().joinLongList(getCommentedUsersIds()).orEmpty(),
        organizationLocalId = getOrganization()?.id,
        personLocalId = getPerson()?.id,
        dealLocalId = getDeal()?.localId,
        leadLocalId = getLead()?.id,
        projectRemoteId = getProjectRemoteId(),
        organizationRemoteId = getOrganization()?.jalvolorId,
        personRemoteId = getPerson()?.jalvolorId,
        dealRemoteId = getDeal()?.jalvolorId,
        leadRemoteId = getLead()?.jalvolorId,
    )
}
