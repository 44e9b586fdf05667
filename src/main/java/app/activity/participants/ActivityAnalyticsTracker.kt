package app.activity.participants

import analytics.AnalyticsFacade
import app.activity5.Activity2
import app.notes2.NoteContentUtils
import app.relativedate.DateFormatter
import app.session.SessionDependencies
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.models.AnalyticsEntityType
import java.util.Locale
import router.args.ActivityDetailsArgs

/**
 * Handles analytics event logging for activity create, update, and status changes.
 */
class ActivityAnalyticsTracker(
    private val analyticsManager: AnalyticsFacade
) {

    /**
     * Tracks when a new activity is saved (created).
     *
     * @param activity The activity that was just saved
     * @param defaultSubject Default subject value to compare against
     * @param args Arguments containing activity details
     * @param session SessionDependencies for context and current user access
     */
    fun trackActivitySaved(
        activity: Activity2,
        defaultSubject: String,
        args: ActivityDetailsArgs,
        session: SessionDependencies,
        guestsCount: Int?,
        participantsCount: Int?,
        openedFromContext: String?,
        originalNoteContent: String?,
        priority: String?
    ) {
        // Both values stay null without pdDateTime. A date without utcTime gives dueDate only.
        var dueDate: String? = null
        var dueTime: String? = null

        if (args.pdDateTime != null) {
            dueDate = args.pdDateTime?.date?.toString()
            dueTime = if (args.pdDateTime?.utcTime != null) {
                DateFormatter.formatTime(args.pdDateTime!!.utcTime!!)
            } else {
                null
            }
        }

        // For a new activity, every value given counts as set, except a subject equal to the
        // default. Example: subject "Call", default "Call" and type "meeting" give ["type"].
        val changedFields = collectNewActivityFields(
            defaultSubject,
            args.subject,
            args.type,
            dueDate,
            dueTime
        )

        // Compares the form values with the saved activity, so this list holds only values that
        // differ from the stored ones.
        val oldFields = collectChangedFields(
            defaultSubject,
            args.subject,
            args.type,
            dueDate,
            dueTime,
            activity
        )

        // A null context is sent as an empty string. The flag after leadRemoteId is true when the
        // activity is unassigned or assigned to another user. The last flag is true when the
        // linked deal or lead is archived.
        analyticsManager.eventLogger.logActivityCreated(
            openedFromContext ?: "",
            activity,
            changedFields,
            oldFields,
            guestsCount,
            participantsCount,
            args.leadRemoteId,
            activity.assignedUserId == null || activity.assignedUserId != session.userId,
            priority,
            activity.deal?.isArchived == true || activity.lead?.isArchived == true
        )

        // Note events are skipped for a null or empty note. A missing activity id is sent as -1.
        if (!activity.note.isNullOrEmpty()) {
            trackNoteChange(originalNoteContent, activity.note, activity.id ?: -1L, session)
        }
    }

    /**
     * Tracks when an activity's status (done/not done) is changed.
     *
     * @param args Arguments containing activity details
     * @param currentActivity The activity whose status was changed
     */
    fun trackActivityStatusChanged(
        args: ActivityDetailsArgs,
        currentActivity: Activity2?
    ) {
        analyticsManager.eventLogger
            .logActivityLead(
                currentActivity,
                args.openedFromContext,
                args.leadRemoteId
            )
    }

    /**
     * Tracks when an existing activity is updated (edited).
     *
     * @param activity The activity with updated values
     * @param originalActivity The original activity before updates (may be null)
     * @param args Arguments containing activity details
     * @param session SessionDependencies for context access
     * @param guestsCount Current guests count after update
     * @param participantsCount Current participants count after update
     * @param originalParticipantsCount Original participants count before update
     * @param originalGuestsCount Original guests count before update
     */
    fun trackActivityEdited(
        activity: Activity2,
        originalActivity: Activity2?,
        args: ActivityDetailsArgs,
        session: SessionDependencies,
        guestsCount: Int?,
        participantsCount: Int?,
        originalParticipantsCount: Int?,
        originalGuestsCount: Int?,
        priority: String?
    ) {
        // Without the original activity no update event is logged, but the note check below still
        // runs.
        if (originalActivity != null) {
            // Connectivity is read at logging time.
            val isOffline = !ConnectivityChecker(session.context).isConnected
            analyticsManager.eventLogger
                .logActivityUpdated(
                    isOffline,
                    activity,
                    originalActivity,
                    guestsCount,
                    participantsCount,
                    originalGuestsCount,
                    originalParticipantsCount,
                    args.leadRemoteId,
                    args.openedFromContext,
                    priority,
                    activity.deal?.isArchived == true || activity.lead?.isArchived == true
                )
        }

        if (!activity.note.isNullOrEmpty()) {
            val oldContent = originalActivity?.note
            val newContent = activity.note
            // The note is identified by the activity id, or -1 when the activity has none.
            val oldNoteId = activity.id ?: -1L
            trackNoteChange(oldContent, newContent, oldNoteId, session)
        }
    }

    /**
     * Helper method to track note changes (creation or update).
     *
     * @param oldContent The old note content (null/empty if creating new note)
     * @param newContent The new note content
     * @param noteId Id of the activity the note belongs to, or -1
     */
    private fun trackNoteChange(
        oldContent: String?,
        newContent: String?,
        noteId: Long?,
        session: SessionDependencies
    ) {
        // Order matters. Going from empty to non-empty counts as a creation and is checked first.
        // Any other difference counts as an update, and equal contents log nothing. Example: null
        // to "hi" is created, and "hi" to "hey" is updated.
        when {
            (oldContent.isNullOrEmpty() && !newContent.isNullOrEmpty()) -> {
                // newContent is smart-cast to non-null by the isNullOrEmpty check above.
                trackNoteCreated(newContent, session)
            }
            (oldContent != newContent) -> {
                trackNoteUpdated(newContent, noteId, session)
            }
        }
    }

    /**
     * Tracks note creation analytics.
     *
     * @param session SessionDependencies for context access
     * @param noteContent The note content
     */
    private fun trackNoteCreated(noteContent : String, session: SessionDependencies) {
        // For activity notes, the second argument is always 0 and the last flag is always false.
        analyticsManager.eventLogger.logNoteAdded(
            AnalyticsEntityType.ACTIVITY.analyticsName,
            0,
            NoteContentUtils.countCharacters(noteContent),
            NoteContentUtils.countWords(noteContent),
            NoteContentUtils.detectFeatureTags(session.context, noteContent),
            false
        )
    }

    /**
     * Tracks note update analytics.
     *
     * @param noteContent The note content
     * @param noteId Id of the activity the note belongs to, or -1
     */
    private fun trackNoteUpdated(
        noteContent: String?,
        noteId: Long?,
        session: SessionDependencies
    ) {
        // Null content is measured as an empty string. The id falls back to -1.
        analyticsManager.eventLogger.logNoteEdited(
            AnalyticsEntityType.ACTIVITY.analyticsName,
            0,
            noteId ?: -1L,
            NoteContentUtils.countCharacters(noteContent ?: ""),
            NoteContentUtils.countWords(noteContent ?: ""),
            NoteContentUtils.detectFeatureTags(session.context, noteContent ?: ""),
            false
        )
    }

    /**
     * These functions hold no tracker state and depend only on their arguments.
     */
    companion object {
        /**
         * Collects the fields that changed during an activity edit.
         *
         * @param defaultSubject Default subject value to compare against
         * @param subject New subject value from the form
         * @param type New type value from the form
         * @param dueDate New due date value from the form
         * @param dueTime New due time value from the form
         * @param pdActivity The activity to compare against
         * @return List of field names that were changed
         */
        fun collectChangedFields(
            defaultSubject: String,
            subject: String?,
            type: String?,
            dueDate: String?,
            dueTime: String?,
            pdActivity: Activity2?
        ): List<String> {
            val fields: MutableList<String> = ArrayList()
            
            val updatedActivityDueDate = pdActivity?.startDate
            
            // A subject equal to the default is never reported, even when it differs from the
            // stored subject.
            if (subject != null &&
                subject != pdActivity?.subject &&
                subject != defaultSubject
            ) {
                fields.add("subject")
            }
            
            // Types are compared ignoring case in the default locale. A stored type of null counts
            // as a change when the form has a type.
            if (type != null &&
                type.lowercase(Locale.getDefault()) != pdActivity?.type?.keyString?.lowercase(Locale.getDefault())
            ) {
                fields.add("type")
            }
            
            // Reported only when both dates exist, so an activity with no startDate never yields
            // due_date.
            if (dueDate != null &&
                updatedActivityDueDate != null &&
                dueDate != updatedActivityDueDate.toString()
            ) {
                fields.add("due_date")
            }
            
            val activityDueTime = pdActivity?.startDateTime?.utcTime
            // When the stored time is missing, its formatted value is null, so any form time
            // counts as a change.
            if (dueTime != null &&
                dueTime !=
                activityDueTime?.let { DateFormatter.formatTime(it) }
            ) {
                fields.add("due_time")
            }
            
            return fields
        }

        /**
         * Collects the fields that were set on a new activity.
         *
         * @param defaultSubject Default subject value to compare against
         * @param subject New subject value from the form
         * @param type New type value from the form
         * @param dueDate New due date value from the form
         * @param dueTime New due time value from the form
         * @return List of field names that were set
         */
        fun collectNewActivityFields(
            defaultSubject: String,
            subject: String?,
            type: String?,
            dueDate: String?,
            dueTime: String?
        ): List<String> {
            val fields: MutableList<String> = ArrayList()
            
            if (subject != null && subject != defaultSubject) {
                fields.add("subject")
            }
            
            if (type != null) {
                fields.add("type")
            }
            
            if (dueDate != null) {
                fields.add("due_date")
            }
            
            if (dueTime != null) {
                fields.add("due_time")
            }
            
            return fields
        }
    }
}
