package analytics

interface ItemEvents {
    fun logContext(context: String)
    /**
     * Same signature as MailboxEvents.trackNewEmailTriggered, so one tracker method serves both.
     */
    fun trackNewEmailTriggered(context: String)
    fun trackItemArchived(context: String, item: String, isArchived: Boolean)
}
