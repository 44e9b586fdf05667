package analytics

interface ItemEvents {
    fun logContext(context: String)
    /**
     * Same signature as MailboxEvents.trackItemClosed, so one tracker method serves both.
     */
    fun trackItemClosed(context: String)
    fun trackItemArchived(context: String, item: String, isArchived: Boolean)
}
