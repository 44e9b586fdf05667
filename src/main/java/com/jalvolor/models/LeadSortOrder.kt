/*
 * Maps each lead sort choice to three things: an ORDER BY fragment over local camelCase columns,
 * an optional fragment over the remote snake_case fields, and a flag for the sort icon. Constants
 * come in pairs such as TITLE_A_Z and TITLE_Z_A, plus the lone DEFAULT_NEXT_ACTIVITY.
 */
package com.jalvolor.models

enum class LeadSortOrder {
    DEFAULT_NEXT_ACTIVITY,
    TITLE_A_Z,
    TITLE_Z_A,
    CREATED_LATEST,
    CREATED_OLDEST,
    UPDATED_LATEST,
    UPDATED_OLDEST,
    VALUE_HIGHEST,
    VALUE_LOWEST;

    /**
     * In the default order the overdue test compares nextActivityDate and nextActivityTime as text
     * against SQLite's DATE() and TIME(), which give the current UTC date and time. That
     * comparison only works if the columns are stored as 'YYYY-MM-DD' and 'HH:MM:SS'. Leads with
     * equal activity date and time fall back to addTime.
     */
    fun getLeadLocalSorting(): String {
        return when (this) {
            // Unseen leads first, then leads with a planned activity (overdue ones on top), ordered by activity date and time
            DEFAULT_NEXT_ACTIVITY -> {
                "seen, " +
                    "(nextActivityDate NOT NULL OR " +
                    "nextActivityTime NOT NULL) DESC, " +
                    "(nextActivityDate NOT NULL AND " +
                    "(nextActivityDate < DATE() OR " +
                    "(nextActivityDate == DATE() AND " +
                    " (nextActivityTime NOT NULL AND " +
                    "nextActivityTime < TIME())" +
                    "))) DESC, " +
                    "nextActivityDate, " +
                    "nextActivityTime, " +
                    "addTime"
            }
            TITLE_A_Z -> "title ASC"
            TITLE_Z_A -> "title DESC"
            CREATED_LATEST -> "addTime DESC"
            CREATED_OLDEST -> "addTime ASC"
            UPDATED_LATEST -> "updateTime DESC"
            UPDATED_OLDEST -> "updateTime ASC"
            VALUE_HIGHEST -> "amount DESC"
            VALUE_LOWEST -> "amount ASC"
        }
    }
    fun getLeadRemoteSorting(): String? {
        return when (this) {
            // The default activity-based order has no remote clause here, so null is returned for
            // it.
            DEFAULT_NEXT_ACTIVITY -> null
            TITLE_A_Z -> "title ASC"
            TITLE_Z_A -> "title DESC"
            CREATED_LATEST -> "add_time DESC"
            CREATED_OLDEST -> "add_time ASC"
            UPDATED_LATEST -> "update_time DESC"
            UPDATED_OLDEST -> "update_time ASC"
            VALUE_HIGHEST -> "deal_value DESC"
            VALUE_LOWEST -> "deal_value ASC"
        }
    }

    /**
     * True does not mean an ascending SQL clause: CREATED_LATEST sorts "addTime DESC" yet returns
     * true, while TITLE_A_Z sorts ASC and also returns true. True marks the first option of each
     * pair and the default.
     */
    fun isAscendingIcon(): Boolean {
        return when (this) {
            DEFAULT_NEXT_ACTIVITY -> true
            TITLE_A_Z -> true
            TITLE_Z_A -> false
            CREATED_LATEST -> true
            CREATED_OLDEST -> false
            UPDATED_LATEST -> true
            UPDATED_OLDEST -> false
            VALUE_HIGHEST -> true
            VALUE_LOWEST -> false
        }
    }
}
