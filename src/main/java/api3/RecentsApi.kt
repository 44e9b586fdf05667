/*
 * Pages through recent items and recent mail threads since a timestamp. In both calls, start and
 * limit are always sent.
 */
package api3

import com.jalvolor.retrofit.entities.recents.RecentsItemEntity
import mail.model.MailThread
import app.api.response.SimpleListResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface RecentsApi {
    /**
     * A null parameter is left out of the query (the first sync sends no since_timestamp).
     */
    @GET(value = "recents")
    suspend fun getRecents(
        @Query(value = "start") start: Int,
        @Query(value = "limit") limit: Int,
        @Query(value = "since_timestamp", encoded = false) sinceTimestamp: String?,
        @Query(value = "items") items: String?,
        @Query(value = "current_user_only") currentUserOnly: Int?,
        @Query(value = "activity_is_done") activityIsDone: Int?,
        @Query(value = "deal_status") dealStatus: String?
    ): SimpleListResponse<RecentsItemEntity>

    /**
     * Unlike getRecents, sinceTimestamp is non-null here, so since_timestamp is always sent. With
     * encoded = false, Retrofit percent-encodes characters such as ':' or '+' in it.
     */
    @GET(value = "mailbox/mailThreads/recents")
    suspend fun getMailThreadRecents(
        @Query(value = "start") start: Int,
        @Query(value = "limit") limit: Int,
        @Query(value = "since_timestamp", encoded = false) sinceTimestamp: String,
    ): SimpleListResponse<MailThread>
}
