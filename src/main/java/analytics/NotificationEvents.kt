package analytics

interface NotificationEvents {
    /**
     * The count is always paired with a source string; logNotificationListMarkAllRead takes no arguments.
     */
    fun logMentionsAndCommentsListOpened(notificationsCount: Int, source: String)
    fun logNotificationListMarkAllRead()
}
