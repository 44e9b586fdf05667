package app.data.repository

import com.jalvolor.models.Note

interface NoteRepository : BaseRepository<Note, Long> {
    suspend fun getAll(): List<Note>
    suspend fun save(note: Note)
    suspend fun softDelete(id: Long): Boolean
    /**
     * Unlike getByLocalIdBlocking, this returns null for a missing note.
     */
    suspend fun getByLocalId(localId: Long): Note?
    suspend fun getByJalvolorId(jalvolorId: Long): Note?
    suspend fun isDeleted(id: Long): Boolean
    suspend fun countAll(): Int
}
