/*
 * Enumerates the kinds of notification a NotificationItem can have: note and comment mentions,
 * comments, and UNKNOWN.
 */
package com.jalvolor.models

enum class NotificationType {
    MENTION_NOTE_DEAL,
    MENTION_NOTE_LEAD,
    MENTION_NOTE_PERSON,
    MENTION_NOTE_ORGANIZATION,
    MENTION_COMMENT_DEAL,
    MENTION_COMMENT_PERSON,
    MENTION_COMMENT_ORGANIZATION,
    COMMENT_DEAL,
    COMMENT_PERSON,
    COMMENT_ORGANIZATION,
    UNKNOWN
}
