/*
 * Gson model of mailbox and activity counters from the API, all nullable so an absent key leaves
 * null.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MailCounts {
    @SerializedName("inbox_mail_threads_count")
    @Expose
    private val inboxMailThreadsCount: Int? = null

    @SerializedName("sent_mail_threads_count")
    @Expose
    private val sentMailThreadsCount: Int? = null

    @SerializedName("draft_mail_threads_count")
    @Expose
    private val draftMailThreadsCount: Int? = null

    @SerializedName("archive_mail_threads_count")
    @Expose
    private val archiveMailThreadsCount: Int? = null

    @SerializedName("new_app_recommendations")
    @Expose
    private val newAppRecommendations: Int? = null

    @SerializedName("overdue_activities_count")
    @Expose
    private val overdueActivitiesCount: Int? = null

    /**
     * Count of unread inbox threads; null means the JSON left it out, which callers should not
     * read as zero.
     */
    @SerializedName("unread_mail_threads_inbox_count")
    @Expose
    val unreadMailThreadsInboxCount: Int? = null
}
