package app.activity4

import com.jalvolor.models.SearchEntity

/**
 * A row of recent_searches: one searched item, by its type and local id, with when it was last
 * opened from search.
 */
data class RecentSearch(
    val type: SearchEntity,
    val localId: Long,
    val timestamp: Long
)
