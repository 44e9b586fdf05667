/*
 * Declares the Retrofit calls for single notes: read one, add one, update one, delete one. Each
 * method returns a Call, so the request runs only when the caller executes or enqueues it. Write
 * bodies are the field map the caller builds, so the keys in that map decide which fields are
 * sent.
 */
package api3

import app.api.response.SingleItemResponse
import app.notes.NoteEntity
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Notes; written from NoteRemoteDatasource, beside [NoteService] (comments).
 */
interface NoteApi {

    /**
     * Reads the note as the server holds it. Unlike the three writes, this request carries no
     * skip_offline_changes header.
     */
    @GET("notes/{noteId}")
    fun getNote(@Path("noteId") noteId: Long): Call<SingleItemResponse<NoteEntity>>

    /**
     * The server answers with the created note, including the id it assigned.
     */
    @Headers("skip_offline_changes:true")
    @POST("notes")
    fun addNote(@Body note: Map<String, @JvmSuppressWildcards Any?>): Call<SingleItemResponse<NoteEntity>>

    /**
     * Sends only the keys in the map. The answer is the note as stored after the update.
     */
    @Headers("skip_offline_changes:true")
    @PUT("notes/{noteId}")
    fun updateNote(@Path("noteId") noteId: Long, @Body note: Map<String, @JvmSuppressWildcards Any?>): Call<SingleItemResponse<NoteEntity>>

    /**
     * The answer's data tells whether the note was deleted.
     */
    @Headers("skip_offline_changes:true")
    @DELETE("notes/{noteId}")
    fun deleteNote(@Path("noteId") noteId: Long): Call<SingleItemResponse<Boolean>>
}
