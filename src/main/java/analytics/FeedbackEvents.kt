/*
 * Declares the feedback-side events: effort-score prompts, feedback sent or hidden, forced-update
 * prompts, mail-template picks, required-field screens, and entity counts. Ratings, tags and
 * labels pass as plain values, and the count events take numbers the caller has already computed.
 */
package analytics

import com.jalvolor.models.AnalyticsEntityType

interface FeedbackEvents {
    fun trackEffortScoreSubmitted(tag: String, rating: Int, label: String?)
    fun trackForcedUpdateHardTapped()
    fun trackRequiredScreenClosed(closedWithSaving: Boolean)
    fun trackFeedbackDismissed()
    fun trackMailTemplatesSelected()
    fun trackMailTemplatesOpened()
    fun trackForcedUpdateHardSeen()
    fun trackFeedbackSent(feature: String, isLike: Boolean, feedback: String, context: String)
    /**
     * Takes eighteen nullable counts, one count and one deleted count for each entity kind; a
     * caller may pass null for any count it lacks instead of zero.
     */
    fun trackFeedbackCounts(
        dealsCount: Int?,
        deletedDealsCount: Int?,
        leadsCount: Int?,
        deletedLeadsCount: Int?,
        activitiesCount: Int?,
        deletedActivitiesCount: Int?,
        personsCount: Int?,
        deletedPersonsCount: Int?,
        organizationsCount: Int?,
        deletedOrganizationsCount: Int?,
        notesCount: Int?,
        deletedNotesCount: Int?,
        mailsCount: Int?,
        deletedMailsCount: Int?,
        filesCount: Int?,
        deletedFilesCount: Int?,
        productsCount: Int?,
        deletedProductsCount: Int?,
    )

    fun trackFeedbackFields(requiredFieldCount: Int, importantFieldCount: Int, context: String, isFillingOptional: Boolean)
    fun trackForcedUpdateSoftSeen()
    fun trackForcedUpdateSoftTapped(action: String)
    fun trackMailTemplatesCancelled()
    fun trackFeedbackHidden()
    fun trackEffortScoreSeen(tag: String)
    /**
     * Takes both the old and the new count, for example 3 and 5, together with the entity type and
     * context.
     */
    fun trackFeedbackEntityChange(oldCount: Int, newCount: Int, entityType: AnalyticsEntityType, context: String)
    fun trackEffortScoreCommented(tag: String, comment: String)
}
