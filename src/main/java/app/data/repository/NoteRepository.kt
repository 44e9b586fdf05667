package app.data.repository

import com.jalvolor.models.Note

interface NoteRepository {
    fun findNoteByLocalId(localId: Long): Note?
    fun getNoteByRemoteId(remoteId: Long): Note?
    fun updateNote(entity: Note)
    suspend fun getAllNotes(): List<Note>
    suspend fun insertNote(note: Note)
    suspend fun hasLocalId(id: Long): Boolean
    /**
     * Like findNoteByLocalId, but suspending.
     */
    suspend fun getNoteByLocalId(localId: Long): Note?
    suspend fun getNoteByJalvolorId(jalvolorId: Long): Note?
    suspend fun hasRemoteId(id: Long): Boolean
    suspend fun getNoteCount(): Int

    /**
     * Removes the note that has this remote id, as the recents change feed reports it deleted.
     */
    suspend fun delete(jalvolorId: Long)
}
