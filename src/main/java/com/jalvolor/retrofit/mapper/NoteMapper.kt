package com.jalvolor.retrofit.mapper

import app.data.repository.LeadRepository
import app.notes.NoteEntity
import app.relativedate.DateFormatter
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.ModelData
import com.jalvolor.models.Note
import app.api.references.Person as PersonEntity

/**
 * Notes between the API and the Note model: the answer's note with its deal, person,
 * organization (at the user's default visibilities) and the stored lead; and the fields a new or
 * changed note sends.
 */
object NoteMapper {

    /** A missing note (a recents entry without data) maps to null. */
    @JvmName("toNoteOrNull")
    fun toNote(entity: NoteEntity?, leadLocal: LeadRepository, userSelf: SelfStorage): Note? =
        entity?.let { toNote(it, leadLocal, userSelf) }

    fun toNote(entity: NoteEntity, leadLocal: LeadRepository, userSelf: SelfStorage): Note {
        val orgVisibility = userSelf.getInt("default.visibility.organization")
        val personVisibility = userSelf.getInt("default.visibility.person")
        return Note(
            data = ModelData(entity.jalvolorId),
            content = entity.content,
            isActive = entity.activeFlag,
            deal = entity.deal?.toModel(orgVisibility, personVisibility, userSelf.getInt("default.visibility.deal")),
            lead = entity.leadId?.let { leadLocal.getLeadByRemoteId(it) },
            person = PersonEntity.toModel(entity.person, orgVisibility, personVisibility),
            organization = entity.organization?.toModel(orgVisibility),
            projectRemoteId = entity.projectId,
            addTimeInSeconds = runCatching { DateFormatter.utcDateTimeFormat.parse(entity.addTime)!!.time / 1000 }.getOrNull(),
            commentsCount = entity.commentsSummary?.count ?: 0,
            commentedUsersIds = entity.commentsSummary?.userIds.orEmpty(),
            remoteUserId = entity.userId,
        ).apply { setOwnerJalvolorId(entity.userId) }
    }

    fun toEntity(note: Note): Map<String, Any?> = mapOf(
        "content" to note.getNoteContent(),
        "deal_id" to note.getDeal()?.jalvolorId,
        "lead_id" to note.getLead()?.getData(),
        "person_id" to note.getPerson()?.jalvolorId,
        "org_id" to note.getOrganization()?.jalvolorId,
        "project_id" to note.getProjectRemoteId(),
    )
}
