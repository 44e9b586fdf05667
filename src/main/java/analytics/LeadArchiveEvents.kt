/*
 * Lead archive analytics; logPageOpened shares its signature with both detail-event interfaces.
 */
package analytics

interface LeadArchiveEvents {
    fun logArchived(isArchived: Boolean, leadId: String, leadSource: String, context: String)
    fun logPageOpened(page: String, isArchived: Boolean)
}
