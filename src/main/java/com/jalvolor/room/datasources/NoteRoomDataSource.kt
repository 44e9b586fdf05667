package com.jalvolor.room.datasources

import app.customfields2.NoteDao
import app.data.repository.NoteRepository
import com.jalvolor.models.Note

class NoteRoomDataSource(private val dao: NoteDao) : NoteRepository {

    override suspend fun getNoteCount(): Int {
        return dao.countAll()
    }

    override suspend fun hasLocalId(id: Long): Boolean {
        return dao.countByRemoteId(id) > 0
    }

    override suspend fun getNoteByJalvolorId(jalvolorId: Long): Note? {
        // Null when no row matches or build returns null.
        return dao.getByRemoteId(jalvolorId)?.build()?.toNoteModel()
    }

    override suspend fun getNoteByLocalId(localId: Long): Note? {
        return dao.getByLocalId(localId)?.build()?.toNoteModel()
    }

    override suspend fun hasRemoteId(id: Long): Boolean {
        return dao.countByLocalId(id) > 0
    }

    override suspend fun insertNote(note: Note) {
        // The generated row id is written back onto note.id.
        val id = dao.insertEntity(note.toNoteEntity())
        note.id = id
    }

    override suspend fun getAllNotes(): List<Note> {
        // Null rows and null build results are skipped, so the list can be shorter than
        // getNoteCount.
        return dao.getAll().mapNotNull { it?.build()?.toNoteModel() }
    }

    /**
     * Non-suspending form using the same query and mapping as getNoteByLocalId.
     */
    override fun findNoteByLocalId(localId: Long): Note? {
        return dao.getByLocalId(localId)?.build()?.toNoteModel()
    }

    override fun getNoteByRemoteId(remoteId: Long): Note? {
        return dao.getByRemoteId(remoteId)?.build()?.toNoteModel()
    }

    /**
     * The id returned by insertEntity is stored as localId on the passed note.
     */
    override fun updateNote(entity: Note) {
        val id = dao.insertEntity(entity.toNoteEntity())
        entity.localId = id
    }
}
