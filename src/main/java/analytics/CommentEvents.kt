/*
 * Comment analytics contract. Every method takes a Long objectId and a LinkedTo link, and the edit
 * and delete events also take the comment's String id.
 */
package analytics

import com.jalvolor.analytics.event.comment.LinkedTo

interface CommentEvents {
    fun logCommentEdited(commentId: String, objectId: Long, contentLength: Int, uniqueMentionsCount: Int, link: LinkedTo)
    fun logCommentsCount(commentsCount: Int, objectId: Long, link: LinkedTo, source: String)

    fun logCommentAdded(objectId: Long, contentLength: Int, uniqueMentionsCount: Int, link: LinkedTo)

    fun logCommentDeleted(commentId: String, objectId: Long, contentLength: Int, link: LinkedTo)
}
