/*
 * Note create, read, update and delete by Long id: get and delete suspend, while add and update
 * are non-suspending and return the note in a result wrapper.
 */
package app.filters

import com.jalvolor.models.Note
import response.ResponseDataAndSuccessWrapper
import response.ResponseResultWrapperWithData

interface NoteRemoteSource {
    suspend fun deleteNote(jalvolorId: Long):  ResponseDataAndSuccessWrapper<Boolean>
    fun addNote(note: Note): ResponseResultWrapperWithData<Note>
    suspend fun getNote(jalvolorId: Long): ResponseResultWrapperWithData<Note>
    fun updateNote(jalvolorId: Long, note: Note): ResponseResultWrapperWithData<Note>
}
