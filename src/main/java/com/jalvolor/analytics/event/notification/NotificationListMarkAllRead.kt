/*
 * Payload-free event for marking the mention and comment list as read.
 */
package com.jalvolor.analytics.event.notification

import com.jalvolor.analytics.event.BaseEvent

private const val EVENT_NAME = "mention_comment_notification_list.marked_as_read"

class NotificationListMarkAllRead : BaseEvent(name = EVENT_NAME)
