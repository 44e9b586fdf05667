package analytics

interface NotificationEvents {
    /**
     * The count is always paired with a source string; logSeen takes no arguments.
     */
    fun logNotifications(notificationsCount: Int, source: String)
    fun logSeen()
}
