/*
 * Serves notes from the note DAO. Each lookup fetches a row, calls build on it and converts the
 * result with toNote, so a missing row or a null build gives null. Both suspend and plain lookups
 * by local and remote id exist.
 */
package com.jalvolor.room.datasources

import app.customfields2.NoteDao
import app.data.repository.NoteRepository
import com.jalvolor.models.Note

class NoteRoomDataSource(private val dao: NoteDao) : NoteRepository {

    override suspend fun getNoteCount(): Int {
        return dao.countAll()
    }

    override suspend fun hasLocalId(id: Long): Boolean {
        // A count above zero means at least one row has this local id; hasRemoteId below works the
        // same way on remote ids.
        return dao.countByLocalId(id) > 0
    }

    override suspend fun getNoteByJalvolorId(jalvolorId: Long): Note? {
        return dao.getByRemoteId(jalvolorId)?.build()?.toNote()
    }

    override suspend fun getNoteByLocalId(localId: Long): Note? {
        return dao.getByLocalId(localId)?.build()?.toNote()
    }

    override suspend fun hasRemoteId(id: Long): Boolean {
        return dao.countByRemoteId(id) > 0
    }

    override suspend fun insertNote(note: Note) {
        val id = dao.save(note.toNoteRoom())
        note.id = id
    }

    override suspend fun getAllNotes(): List<Note> {
        // mapNotNull drops null rows and any row whose build or toNote gives null, so the list can
        // be shorter than the table.
        return dao.getAll().mapNotNull { it?.build()?.toNote() }
    }

    override fun findNoteByLocalId(localId: Long): Note? {
        return dao.getByLocalId(localId)?.build()?.toNote()
    }

    override fun getNoteByRemoteId(remoteId: Long): Note? {
        return dao.getByRemoteId(remoteId)?.build()?.toNote()
    }

    /**
     * The id returned by save is stored as the local id on the passed note.
     */
    override fun updateNote(entity: Note) {
        val id = dao.save(entity.toNoteRoom())
        entity.id = id
    }

    override suspend fun delete(jalvolorId: Long) {
        dao.deleteByRemoteId(jalvolorId)
    }
}
