/*
 * Sends note create, read, update and delete requests through the Retrofit NoteApi, running each
 * call synchronously with execute(), and turns the server's NoteEntity results back into Note
 * objects with NoteMapper, using the lead repository and self storage. Add and update wrap their
 * blocking calls in safeCallSync and delete uses safeApiCall, all tagged with the "notes" path,
 * while getNote catches its own exceptions and reports them to CrashReporter. Every method except
 * delete returns a ResponseResultWrapperWithData, where a missing response or a non-HTTP failure
 * gives isSuccessful false and code -1.
 */
package com.jalvolor.retrofit.datasource

import analytics3.CrashReporter
import api3.NoteApi
import app.data.repository.LeadRepository
import app.data.repository.NoteRepository
import app.filters.NoteRemoteSource
import app.api.response.SingleItemResponse
import app.notes.NoteEntity
import com.jalvolor.common.util.safeApiCall
import com.jalvolor.common.util.safeCallSync
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.Note
import com.jalvolor.retrofit.mapper.NoteMapper
import response.ResponseDataAndSuccessWrapper
import response.ResponseResultWrapperWithData
import retrofit2.HttpException

class NoteRemoteDatasource(
    val api: NoteApi,
    private val leadLocal: LeadRepository,
    private val userSelf: SelfStorage,
    private val noteLocalDatasource: NoteRepository
) : NoteRemoteSource {

    /**
     * Blocks the calling thread with execute() and is called only from the safeCallSync wrapper in
     * addNote.
     */
    private fun createNoteCall(note: Note): retrofit2.Response<SingleItemResponse<NoteEntity>> =
        api.addNote(NoteMapper.toEntity(note)).execute()

    private fun updateNoteCall(jalvolorId: Long, note: Note): retrofit2.Response<SingleItemResponse<NoteEntity>> =
        api.updateNote(jalvolorId, NoteMapper.toEntity(note)).execute()

    override suspend fun deleteNote(jalvolorId: Long): ResponseDataAndSuccessWrapper<Boolean> {
        val response = safeApiCall(RELATIVE_URL) {
            api.deleteNote(jalvolorId).execute()
        }
        // A null response counts as failure with null data, and a successful status with no body
        // still gives null data.
        return ResponseDataAndSuccessWrapper(response?.isSuccessful ?: false, response?.body()?.data)
    }

    override fun addNote(
        note: Note
    ): ResponseResultWrapperWithData<Note> {

        val response = safeCallSync(RELATIVE_URL) {
            createNoteCall(note)
        }
        // Retrofit leaves body() null for non-2xx replies, so data stays null while code still
        // carries the HTTP status.
        val responseNote = response?.body()?.data?.let {
            NoteMapper.toNote(
                it,
                leadLocal,
                userSelf
            )
        }
        // The server copy keeps the local id of the sent note
        responseNote?.setId(note.getId())

        // The code falls back to -1 when safeCallSync gives no response, for example isSuccessful
        // false, code -1, data null, and the error message is read only from a parsed body.
        return ResponseResultWrapperWithData(
            isSuccessful = response?.isSuccessful ?: false,
            code = response?.code() ?: -1,
            data = responseNote,
            matchedFilters = emptyList(),
            error = response?.body()?.error
        )
    }

    override suspend fun getNote(jalvolorId: Long): ResponseResultWrapperWithData<Note> {
        return try {
            // This call is not wrapped, so any failure it throws is handled by the catch blocks
            // below.
            val response = api.getNote(jalvolorId).execute()
            ResponseResultWrapperWithData<Note>(
                isSuccessful = response.isSuccessful,
                code = response.code(),
                data = response.body()?.data?.let {
                    NoteMapper.toNote(
                        entity = it,
                        leadLocal = leadLocal,
                        userSelf = userSelf
                    )
                },
                matchedFilters = null
            )
        } catch (e: HttpException) {
            // HttpException is caught before the general Exception so its HTTP status is kept in
            // code, and every other failure ends with code -1.
            CrashReporter.logError(e)
            ResponseResultWrapperWithData(
                isSuccessful = false,
                code = e.code(),
                data = null,
                matchedFilters = null
            )
        } catch (e: Exception) {
            CrashReporter.logError(e)
            ResponseResultWrapperWithData(
                isSuccessful = false,
                code = -1,
                data = null,
                matchedFilters = null
            )
        }
    }

    override fun updateNote(
        jalvolorId: Long,
        note: Note
    ): ResponseResultWrapperWithData<Note> {

        // Follows the same flow as addNote with the server id in the request, but no local id is
        // copied onto the result and no server error is passed on.
        val response = safeCallSync(RELATIVE_URL) {
            updateNoteCall(jalvolorId, note)
        }
        val responseNote = response?.body()?.data?.let {
            NoteMapper.toNote(
                it,
                leadLocal,
                userSelf
            )
        }

        return ResponseResultWrapperWithData(
            isSuccessful = response?.isSuccessful ?: false,
            code = response?.code() ?: -1,
            data = responseNote,
            matchedFilters = emptyList()
        )
    }

    companion object {
        /**
         * The shared tag passed to every wrapped call in this class.
         */
        private const val RELATIVE_URL = "notes"
    }
}
