package com.jalvolor.room.datasources

import app.activity4.NoteRoom
import com.jalvolor.models.ModelData
import com.jalvolor.models.Note
import com.jalvolor.room.entities.lead.toLeadNoSources
import com.jalvolor.utils.IdListConverter

/**
 * Each related deal, lead, person or organization is mapped only when present and otherwise stays
 * null. Commented user ids are stored joined and split back here.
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
        IdListConverter.splitIds(this.commentedUsersIds)
    )
}

/**
 * A null isDeleted is stored as false. Every relation keeps both its remote jalvolorId as the
 * foreign id and its local id as the primary id.
 */
fun Note.toNoteRoom(): NoteRoom {
    return NoteRoom(
        id = id,
        data = data,
        flags = flags,
        noteContent = noteContent,
        deleted = isDeleted ?: false,
        addTimeInSeconds = addTimeInSeconds,
        commentsCount = commentsCount,
        commentedUsersIds = IdListConverter.joinIds(commentedUsersIds),
        organizationForeignId = organization?.jalvolorId,
        personForeignId = person?.jalvolorId,
        dealForeignId = deal?.jalvolorId,
        leadForeignId = lead?.jalvolorId,
        projectRemoteId = projectRemoteId,
        organizationPrimaryId = organization?.id,
        personPrimaryId = person?.id,
        dealPrimaryId = deal?.id,
        leadPrimaryId = lead?.id
    )
}
