/*
 * Analytics contract for activity events: creating, opening, updating, marking done and archiving
 * activities, plus note, activity-type and lead events. The activity model is imported under an
 * alias. Most methods pair it with optional guest, participant and lead values.
 */
package analytics

import app.activity5.Activity2 as Activity

interface ActivityEvents {
    /**
     * Takes both the edited and the original activity and counts, so an implementation can compare
     * before and after values; all four counts are nullable.
     */
    fun logActivityUpdated(
        isOffline: Boolean,
        pdActivity: Activity,
        originalPdActivity: Activity,
        guestsCount: Int?,
        participantCount: Int?,
        originalGuestsCount: Int?,
        originalParticipantCount: Int?,
        leadId: String?,
        openedFromContext: String?,
        priority: String?,
        isArchived: Boolean
    )

    /**
     * Only context and the activity are required; guest, participant and lead default to null, so
     * callers can leave them out.
     */
    fun sendActivityMarkedDone(
        context: String,
        pdActivity: Activity,
        guestsCount: Int? = null,
        participantsCount: Int? = null,
        leadRemoteId: String? = null
    )

    /**
     * pdActivity is nullable here, unlike in the update, done and created events.
     */
    fun logActivityArchived(
        pdActivity: Activity?,
        openedFromContext: String?,
        guestsCount: Int?,
        participantsCount: Int?,
        leadId: String?,
        isArchived: Boolean
    )

    /**
     * Same nullable activity and optional counts as logActivityArchived, without the archived
     * flag.
     */
    fun logActivityOpened(
        pdActivity: Activity?,
        openedFromContext: String?,
        guestsCount: Int?,
        participantsCount: Int?,
        leadId: String?
    )

    /**
     * The prepopulated field lists are nullable, and hasAssignedToChanged is a nullable Boolean,
     * so null is a third state beside true and false.
     */
    fun logActivityCreated(
        context: String,
        pdActivity: Activity,
        prepopulatedFields: List<String>?,
        prepopulatedFieldsChanged: List<String>?,
        guestsCount: Int?,
        participantsCount: Int?,
        leadId: String?,
        hasAssignedToChanged: Boolean?,
        priority: String?,
        isArchived: Boolean
    )

    /**
     * This signature and logNoteEdited match MentionEvents, so one class can implement both with
     * one override each.
     */
    fun logNoteAdded(
        linkedTo: String,
        uniqueMentionsCount: Int,
        characterCount: Int,
        wordCount: Int,
        method: List<String>,
        isArchived: Boolean
    )

    /**
     * Same parameters as logNoteAdded, plus a Long objectId placed after uniqueMentionsCount.
     */
    fun logNoteEdited(
        linkedTo: String,
        uniqueMentionsCount: Int,
        objectId: Long,
        characterCount: Int,
        wordCount: Int,
        method: List<String>,
        isArchived: Boolean
    )

    fun logActivityType(context: String, type: String, createNew: Boolean)

    fun logActivityRecommendationContextExpanded()

    /**
     * Every parameter is nullable, so callers may pass null for the activity, context and lead.
     */
    fun logActivityLead(pdActivity: Activity?, context: String?, leadId: String?)
}
