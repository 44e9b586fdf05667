/*
 * Declares activity and note events on the deal side. Several methods repeat the ActivityEvents2
 * and ActivityUpdateEvents signatures, so the one tracker implements each of them only once.
 */
package analytics

import app.activity5.Activity2

interface DealActivityEvents {
    fun trackActivityDetail(context: String, pdActivity: Activity2)
    /**
     * method is a list, so one note can report several input methods at once.
     */
    fun logNoteAdded(
        linkedTo: String,
        uniqueMentionsCount: Int,
        characterCount: Int,
        wordCount: Int,
        method: List<String>,
        isArchived: Boolean
    )

    fun trackActivityPriority(context: String, pdActivity: Activity2, priority: String?, isArchived: Boolean)
    fun logActivityType(context: String, type: String, createNew: Boolean)
    /**
     * Unlike the ActivityEvents2 version, context and leadId have no defaults here, so callers
     * going through this type must pass all three arguments.
     */
    fun sendActivityCreationCancelled(activity: Activity2?, context: String?, leadId: String?)
    fun trackActivityUpdated(isOffline: Boolean, pdActivity: Activity2, originalPdActivity: Activity2, openedFromContext: String, priority: String?, isArchived: Boolean)
    fun trackActivityIgnored(ignore: Boolean, source: String)
}
