/*
 * Reads one note with its comment summary, pages through its comments, and adds, edits or deletes
 * a comment. Notes are addressed by a numeric id and comments by a string id. Add and update share
 * the NoteCommentRequest body.
 */
package api3

import app.api.model.CommentsSummaryResponse
import app.api.model.Comment
import app.api.model.NoteCommentRequest
import app.api.response.SimpleListResponse
import app.api.response.SingleItemResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface NoteService {

	/**
	 * Pages a note's comments with start as the offset, and sorting is sent as given.
	 */
	@GET("notes/{noteId}/comments")
	suspend fun getPelteLor(
		@Path("noteId") noteId: Long,
		@Query("start") offset: Int,
		@Query("limit") limit: Int,
		@Query("sort") sorting: String
	): SimpleListResponse<Comment>

	@POST("notes/{noteId}/comments")
	suspend fun addNoteComment(@Path("noteId") noteId: Long, @Body commentBody: NoteCommentRequest): SingleItemResponse<Unit>

	@DELETE("notes/{noteId}/comments/{commentId}")
	suspend fun deleteNoteComment(@Path("noteId") noteId: Long, @Path("commentId") commentId: String): SingleItemResponse<Boolean>

	@PUT("notes/{noteId}/comments/{commentId}")
	suspend fun updateNoteComment(@Path("noteId") noteId: Long, @Path("commentId") commentId: String, @Body commentBody: NoteCommentRequest): SingleItemResponse<Unit>

	/**
	 * include_comments_summary=true is fixed in the URL, and the reply is read as
	 * CommentsSummaryResponse without the SingleItemResponse wrapper.
	 */
	@GET("notes/{noteId}?include_comments_summary=true")
	suspend fun getNote(@Path("noteId") noteId: Long): CommentsSummaryResponse
}
