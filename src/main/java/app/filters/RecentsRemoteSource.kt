/*
 * Pages through recent items in four forms: two return EmailThread lists and two return Recents
 * pages, and all four results are nullable.
 */
package app.filters

import app.email.EmailThread
import app.recents.Recents
import com.jalvolor.models.PageResponse

interface RecentsRemoteSource {
    /**
     * The timestamp is a required String here, while the Recents variants accept null;
     * fetchRecentsTimed defaults its filters to null and has no useShadowsForLinkedItems flag.
     */
    suspend fun getRecentsSince(start: Int, limit: Int, sinceTimestamp: String): List<EmailThread>?
    suspend fun fetchRecentsFiltered(
        start: Int,
        limit: Int,
        sinceTimestamp: String?,
        items: String?,
        useShadowsForLinkedItems: Boolean,
        currentUserOnly: Boolean?,
        activityIsDone: Boolean?,
        dealStatus: String?
    ): PageResponse<Recents>?
    suspend fun getRecentItems(
        start: Int,
        limit: Int,
        sinceTimestamp: String
    ): PageResponse<List<EmailThread>>?
    suspend fun fetchRecentsTimed(start: Int, limit: Int, sinceTimestamp: String?, items: String? = null, currentUserOnly: Boolean? = null, activityIsDone: Boolean? = null, dealStatus: String? = null): PageResponse<Recents>?
}
