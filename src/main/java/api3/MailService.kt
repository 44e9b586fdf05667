/*
 * Reads mail connections, paged thread lists per folder, single threads, messages with
 * include_body=1, and message attachments. It also updates or deletes a thread. Reads suspend,
 * while update and delete return a Call the caller runs, and only update carries
 * skip_offline_changes.
 */
package api3

import app.api.model.FileResponse
import app.api.response.SimpleListResponse
import app.api.response.SingleItemResponse
import app.mail.model.MailConnections
import com.jalvolor.sqlite.entities.MailMessageEntity as MailMessage
import mail.model.MailThread
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.HashMap

interface MailService {

	@GET("mailbox/mailConnections")
	suspend fun getMailConnections(): MailConnections

	/**
	 * Flags are nullable Int, not Boolean, and a null flag or deal status omits that filter.
	 */
	@GET("mailbox/mailThreads")
	suspend fun getMailThreads(
		@Query("folder") folder: String,
		@Query("start") offset: Int,
		@Query("limit") limit: Int,
		@Query("read_flag") readFlag: Int?,
		@Query("has_deal") hasDeal: Int?,
		@Query("deal_status") dealStatus: String?,
		@Query("shared_flag") shared: Int?,
		@Query("first_message_to_me_flag") firstMessageToMe: Int?,
		@Query("from_existing_contact") fromExistingContacts: Int?,
		@Query("has_real_attachments_flag") hasAttachments: Int?,
	): SimpleListResponse<MailThread>

	@GET("mailbox/mailThreads/{id}")
	suspend fun getMailThread(
		@Path("id") threadId: Long,
	): SingleItemResponse<MailThread>

	/**
	 * include_body=1 is fixed into the relative URL, so every request carries it next to the path
	 * id.
	 */
	@GET("mailbox/mailMessages/{id}?include_body=1")
	suspend fun getMailMessage(
		@Path("id") mailMessageJalvolorId: Long,
	): SingleItemResponse<MailMessage>

	/**
	 * Same fixed include_body=1 as getMailMessage, here for all messages of one thread.
	 */
	@GET("mailbox/mailThreads/{id}/mailMessages?include_body=1")
	suspend fun getMailThreadMessages(
		@Path("id") entityId: Long,
	): SimpleListResponse<MailMessage>

	/**
	 * A single message id fills the mail_message_ids query.
	 */
	@GET("mailbox/mailAttachments")
	suspend fun getMailAttachments(@Query("mail_message_ids") mailMessageId: Long): SimpleListResponse<FileResponse>

	/**
	 * The body is a free-form map, so the caller decides which thread fields are sent.
	 */
	@Headers("skip_offline_changes:true")
	@PUT("mailbox/mailThreads/{id}")
	fun updateMailThread(@Path("id") entityId: Long, @Body body: HashMap<String, Any>): Call<SingleItemResponse<MailThread>>

	/**
	 * Returns a Call of Unit, so the outcome is read from the response wrapper rather than from an
	 * item.
	 */
	@DELETE("mailbox/mailThreads/{id}")
	fun deleteMailThread(@Path("id") entityId: Long): Call<SingleItemResponse<Unit>>
}
