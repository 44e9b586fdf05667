/*
 * Holds one count, the number of unread inbox emails.
 */
package app.company2

data class CurrentUserCountsModel(
        val unreadInboxEmails: Int
)
