/*
 * Follower analytics: edits report a context with a count, and opens report the linked type.
 */
package analytics

interface LinkEvents {
    fun logFollowersEdited(context: String, count: Int)
    fun logFollowersOpened(linkedType: String)
}
