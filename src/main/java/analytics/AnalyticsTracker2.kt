/*
 * Translates app-level tracking calls into analytics events and forwards them to one
 * IdentityEvents delegate. Most overrides either construct a typed event class from their
 * arguments or build a generic BaseEvent from a name and a parameter map, and then pass the result
 * to logBaseEvent. setAnalyticsProperty, setOptOut and the suspending syncUserSelfStorage instead
 * reach the delegate's user property, opt-out and identity calls. The delegate is the sole piece
 * of state, so no buffering, ordering or deduplication happens in this class. A few methods decide
 * whether to log: null activities or deals produce nothing, tab bar events pass only under one
 * name, and label count changes are routed by entity type.
 */
package analytics

import android.content.Context
import app.activity5.Activity2
import app.customfield2.CustomField
import app.email.EmailThreadParties
import app.lead2.Lead
import app.models.organization.Organization
import app.models.organization.Person
import app.search.SearchTab
import app.networkerror.EntityType
import com.jalvolor.analytics.event.ActivityEdited
import com.jalvolor.analytics.event.BaseEvent
import com.jalvolor.analytics.event.DealLost
import com.jalvolor.analytics.event.LaunchStats
import com.jalvolor.analytics.event.ListSwipeAction
import com.jalvolor.analytics.event.SignIn
import com.jalvolor.analytics.event.activity.ActivityAdded
import com.jalvolor.analytics.event.activity.ActivityCreationCancelled
import com.jalvolor.analytics.event.activity.ActivityDeleted
import com.jalvolor.analytics.event.activity.ActivityFilterApplied
import com.jalvolor.analytics.event.activity.ActivityMarkedDone
import com.jalvolor.analytics.event.activity.ActivityOpened
import com.jalvolor.analytics.event.activity.ActivityRecommendationContextExpanded
import com.jalvolor.analytics.event.activity.ActivityViewChanged
import com.jalvolor.analytics.event.callsummary.CallSummaryDetailsOpened
import com.jalvolor.analytics.event.callsummary.CallSummaryListOpened
import com.jalvolor.analytics.event.comment.CommentAdded
import com.jalvolor.analytics.event.comment.CommentDeleted
import com.jalvolor.analytics.event.comment.CommentEdited
import com.jalvolor.analytics.event.comment.CommentListOpened
import com.jalvolor.analytics.event.comment.LinkedTo
import com.jalvolor.analytics.event.commonfeature.EffortScoreCommented
import com.jalvolor.analytics.event.commonfeature.EffortScoreSeen
import com.jalvolor.analytics.event.commonfeature.EffortScoreSubmitted
import com.jalvolor.analytics.event.commonfeature.ScannerEntitiesCreated
import com.jalvolor.analytics.event.commonfeature.ScannerOpened
import com.jalvolor.analytics.event.commonfeature.ScannerResult
import com.jalvolor.analytics.event.contacts.ContactDetailsEdited
import com.jalvolor.analytics.event.contacts.ContactDetailsOpened
import com.jalvolor.analytics.event.contacts.ContactsFilterApplied
import com.jalvolor.analytics.event.contacts.DealDetailsOpened
import com.jalvolor.analytics.event.contacts.OrganizationCreated
import com.jalvolor.analytics.event.contacts.OrganizationDetailsEdited
import com.jalvolor.analytics.event.contacts.OrganizationDetailsOpened
import com.jalvolor.analytics.event.contacts.PersonCreated
import com.jalvolor.analytics.event.contacts.dealproducts.DealProductsWebViewOpened
import com.jalvolor.analytics.event.feature_capping.DealSavingErrorDismissed
import com.jalvolor.analytics.event.feature_capping.DealsLimitMessageDismissedEvent
import com.jalvolor.analytics.event.focus.CustomizedFocusEdited
import com.jalvolor.analytics.event.focus.DealsDueThisWeekOpened
import com.jalvolor.analytics.event.focus.FocusOpened
import com.jalvolor.analytics.event.focus.FocusViewAllActivitiesTapped
import com.jalvolor.analytics.event.labels.DealLabelUpdated
import com.jalvolor.analytics.event.labels.LeadLabelUpdated
import com.jalvolor.analytics.event.labels.OrganizationLabelUpdated
import com.jalvolor.analytics.event.labels.PersonLabelUpdated
import com.jalvolor.analytics.event.leads.FilterType
import com.jalvolor.analytics.event.leads.LeadAdded
import com.jalvolor.analytics.event.leads.LeadArchivedStatus
import com.jalvolor.analytics.event.leads.LeadDeleted
import com.jalvolor.analytics.event.leads.LeadEdited
import com.jalvolor.analytics.event.leads.LeadFilterUsed
import com.jalvolor.analytics.event.leads.LeadLabelApplied
import com.jalvolor.analytics.event.leads.LeadListOpened
import com.jalvolor.analytics.event.link.LinkADealOrLeadOpened
import com.jalvolor.analytics.event.link.LinkToOpened
import com.jalvolor.analytics.event.link.LinkToSelected
import com.jalvolor.analytics.event.link.MessageLinkedToDeal
import com.jalvolor.analytics.event.link.MessageLinkedToLead
import com.jalvolor.analytics.event.nearby.NearbyFilterApplied
import com.jalvolor.analytics.event.nearby.NearbyFilterOpened
import com.jalvolor.analytics.event.nearby.NearbyOpened
import com.jalvolor.analytics.event.networkerrors.ErrorSnackbarOpened
import com.jalvolor.analytics.event.networkerrors.ErrorSnackbarSeen
import com.jalvolor.analytics.event.networkerrors.ErrorSnackbarType
import com.jalvolor.analytics.event.networkerrors.SyncErrorDetailsOpened
import com.jalvolor.analytics.event.networkerrors.SyncErrorsCleared
import com.jalvolor.analytics.event.networkerrors.SyncErrorsOpened
import com.jalvolor.analytics.event.notification.MentionsAndCommentsListOpened
import com.jalvolor.analytics.event.notification.NotificationListMarkAllRead
import com.jalvolor.analytics.event.notification.PushNotificationOpened
import com.jalvolor.analytics.event.pipeline.PipelineFilterApplied
import com.jalvolor.analytics.event.pipeline.PipelineFilterOpened
import com.jalvolor.analytics.event.requiredScreen.RequiredScreenClosed
import com.jalvolor.analytics.event.requiredScreen.RequiredScreenOpened
import com.jalvolor.analytics.event.unsorted.AddNewTriggered
import com.jalvolor.analytics.event.unsorted.AttachmentOpen
import com.jalvolor.analytics.event.unsorted.AudioNoteDeleted
import com.jalvolor.analytics.event.unsorted.AudioNoteOpened
import com.jalvolor.analytics.event.unsorted.AudioNotePlayed
import com.jalvolor.analytics.event.unsorted.AudioNotePlayerTapped
import com.jalvolor.analytics.event.unsorted.AudioNoteSaved
import com.jalvolor.analytics.event.unsorted.CallPreferencesOpened
import com.jalvolor.analytics.event.unsorted.CallStarted
import com.jalvolor.analytics.event.unsorted.CallerIdDragged
import com.jalvolor.analytics.event.unsorted.CallerIdShown
import com.jalvolor.analytics.event.unsorted.CallerNotificationDismissed
import com.jalvolor.analytics.event.unsorted.CallingSheetOpened
import com.jalvolor.analytics.event.unsorted.CameraOpened
import com.jalvolor.analytics.event.unsorted.CardTapped
import com.jalvolor.analytics.event.unsorted.ChooseLostReasonOpened
import com.jalvolor.analytics.event.unsorted.CommHubOpened
import com.jalvolor.analytics.event.unsorted.CompanyChanged
import com.jalvolor.analytics.event.unsorted.ContactsImportEnded
import com.jalvolor.analytics.event.unsorted.ContactsImportEntered
import com.jalvolor.analytics.event.unsorted.ContactsImportGroupSelected
import com.jalvolor.analytics.event.unsorted.ContactsImportReviewPageShown
import com.jalvolor.analytics.event.unsorted.ContactsImportStarted
import com.jalvolor.analytics.event.unsorted.ContactsViewChanged
import com.jalvolor.analytics.event.unsorted.ConvertedToText
import com.jalvolor.analytics.event.unsorted.DealCreated
import com.jalvolor.analytics.event.unsorted.DealEdited
import com.jalvolor.analytics.event.unsorted.DealMarkedOpen
import com.jalvolor.analytics.event.unsorted.DealWon
import com.jalvolor.analytics.event.unsorted.DetailView
import com.jalvolor.analytics.event.unsorted.DetailViewHistoryTabChanged
import com.jalvolor.analytics.event.unsorted.DialogSeen
import com.jalvolor.analytics.event.unsorted.DialogTapped
import com.jalvolor.analytics.event.unsorted.DontLogThisPerson
import com.jalvolor.analytics.event.unsorted.DuplicateSuggestionsOpened
import com.jalvolor.analytics.event.unsorted.FeedbackAction
import com.jalvolor.analytics.event.unsorted.FeedbackDismissed
import com.jalvolor.analytics.event.unsorted.FeedbackSubmitted
import com.jalvolor.analytics.event.unsorted.FileDeleteCanceled
import com.jalvolor.analytics.event.unsorted.FileDeleteConfirmed
import com.jalvolor.analytics.event.unsorted.FileDeleteTapped
import com.jalvolor.analytics.event.unsorted.FocusNotePromptDismissed
import com.jalvolor.analytics.event.unsorted.FocusNotePromptTapped
import com.jalvolor.analytics.event.unsorted.FollowersEdited
import com.jalvolor.analytics.event.unsorted.FollowersOpened
import com.jalvolor.analytics.event.unsorted.ForcedUpdateHardSeen
import com.jalvolor.analytics.event.unsorted.ForcedUpdateHardTapped
import com.jalvolor.analytics.event.unsorted.ForcedUpdateSoftSeen
import com.jalvolor.analytics.event.unsorted.ForcedUpdateSoftTapped
import com.jalvolor.analytics.event.unsorted.GuestsDoneClicked
import com.jalvolor.analytics.event.unsorted.HardDeleteEvent
import com.jalvolor.analytics.event.unsorted.HelpAndFeedbackOpened
import com.jalvolor.analytics.event.unsorted.InsightsOpenedEvent
import com.jalvolor.analytics.event.unsorted.ListSwipeActionCompleted
import com.jalvolor.analytics.event.unsorted.ListSwipeActionTriggered
import com.jalvolor.analytics.event.unsorted.LoginSeen
import com.jalvolor.analytics.event.unsorted.LostReasonEdited
import com.jalvolor.analytics.event.unsorted.MailDealOrLeadLinkRemoved
import com.jalvolor.analytics.event.unsorted.MailFilterApplied
import com.jalvolor.analytics.event.unsorted.MailTemplatesCancelled
import com.jalvolor.analytics.event.unsorted.MailTemplatesOpened
import com.jalvolor.analytics.event.unsorted.MailTemplatesSelected
import com.jalvolor.analytics.event.unsorted.ManualSyncTriggered
import com.jalvolor.analytics.event.unsorted.MessageActionTriggered
import com.jalvolor.analytics.event.unsorted.MessageArchived
import com.jalvolor.analytics.event.unsorted.MessageDeleteActionTriggered
import com.jalvolor.analytics.event.unsorted.MessageFolderChanged
import com.jalvolor.analytics.event.unsorted.MessageOpened
import com.jalvolor.analytics.event.unsorted.MessageUnArchived
import com.jalvolor.analytics.event.unsorted.NewEmailTriggered
import com.jalvolor.analytics.event.unsorted.NoteAdded
import com.jalvolor.analytics.event.unsorted.NoteEdited
import com.jalvolor.analytics.event.unsorted.NoteOpened
import com.jalvolor.analytics.event.unsorted.NotificationSettingsChanged
import com.jalvolor.analytics.event.unsorted.OverdueListOpened
import com.jalvolor.analytics.event.unsorted.ParticipantsEdited
import com.jalvolor.analytics.event.unsorted.ParticipantsOpened
import com.jalvolor.analytics.event.unsorted.PreferencesOpened
import com.jalvolor.analytics.event.unsorted.QuickAddOpenedEvent
import com.jalvolor.analytics.event.unsorted.RecorderCancelled
import com.jalvolor.analytics.event.unsorted.RecorderOpened
import com.jalvolor.analytics.event.unsorted.RecorderReset
import com.jalvolor.analytics.event.unsorted.RecorderStarted
import com.jalvolor.analytics.event.unsorted.RecorderTranscriptionToggle
import com.jalvolor.analytics.event.unsorted.SMSTriggered
import com.jalvolor.analytics.event.unsorted.SearchOpened
import com.jalvolor.analytics.event.unsorted.SendUsageDataStatusChanged
import com.jalvolor.analytics.event.unsorted.SignOutTapped
import com.jalvolor.analytics.event.unsorted.SignUpSoftBlockerGotIt
import com.jalvolor.analytics.event.unsorted.SignUpSoftBlockerSeen
import com.jalvolor.analytics.event.unsorted.SortContactsAlphabeticallyChanged
import com.jalvolor.analytics.event.unsorted.StageSwiped
import com.jalvolor.analytics.event.unsorted.StartFreeTrialTapped
import com.jalvolor.analytics.event.unsorted.Tab
import com.jalvolor.analytics.event.unsorted.TranscriptionNoteSaved
import com.jalvolor.analytics.event.unsorted.TrialExpiredOpened
import com.jalvolor.analytics.event.unsorted.TwoFaLinkCopied
import com.jalvolor.analytics.event.unsorted.UsageDataStatusConsentOpen
import com.jalvolor.analytics.event.webcalltomobile.WebCallToMobileCallFinishedEvent
import com.jalvolor.analytics.event.webcalltomobile.WebCallToMobileCallStartedEvent
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.Deal
import com.jalvolor.models.DealStatus
import com.jalvolor.models.Filter
import com.jalvolor.models.Filter.FilterType2
import com.jalvolor.models.LostReason

/**
 * The constructor's delegate is the sole field, and the class keeps nothing between calls. Thread
 * rules and delivery of events therefore depend on IdentityEvents, not on this class. Because the
 * class implements many interfaces, one instance can be injected wherever any one of those
 * interfaces is expected.
 */
class AnalyticsTracker2(
    private val analytics: IdentityEvents
) : UserEvents,
    ContactEvents,
    FileOpenEvents,
    LinkingEvents,
    RequiredFieldsEvents,
    AudioNoteEvents,
    NoteEvents,
    CallEvents,
    TabBarEvents,
    SettingsEvents,
    CustomFieldEvents,
    ContactEvents2,
    DealActivityEvents,
    CallerEvents,
    PipelineEvents,
    DealEvents2,
    ActivityEvents,
    ActivityUpdateEvents,
    ListEvents,
    MentionEvents,
    ThreadEvents,
    MailboxEvents,
    FilterEvents,
    LeadListEvents,
    LeadArchiveEvents,
    LeadFieldEvents,
    DealEvents,
    DetailEvents,
    OrganizationEvents,
    SyncEvents,
    DetailViewEvents,
    PersonEvents,
    LeadListEvent,
    FilterSelectEvents,
    FeedbackEvents,
    ReferenceEvents,
    NotificationEvents,
    SearchEvents,
    NearbyEvents,
    CommentEvents,
    ActivityCountEvents,
    MailEvents,
    SimpleEvents,
    ItemEvents,
    ToggleEvents,
    ActivityCountEvents2,
    LaunchStatsEvents,
    LinkEvents,
    ActionEvents,
    AuthEvents,
    ActivityEvents2,
    SignUpEvents,
    LaunchEvents,
    ShareEvents,
    SourceEvents,
    TimerEvents,
    EmptyEvents,
    TagEvents,
    ContactGroupEvents,
    ContextEvents,
    RatingEvents,
    SearchEvents2,
    EntityEvents,
    FreeFormEvents,
    ActivityEditEvents,
    DetailEvents2,
    ThreadListEvents,
    EntityListEvents,
    ProductEvents {

    /**
     * The context string goes straight into CallPreferencesOpened. Nothing is validated or
     * defaulted here, so an empty context is sent as empty.
     */
    override fun logSearch(context: String) {
        analytics.logBaseEvent(CallPreferencesOpened(context))
    }

    /**
     * Takes no input and emits a PreferencesOpened event built with its no-argument constructor.
     */
    override fun logSearchCleared() {
        analytics.logBaseEvent(PreferencesOpened())
    }

    /**
     * Builds an ad hoc event named "projects.task_created" with one parameter, isSubtask. The map
     * is declared String to Any, so the Boolean is stored as a Boolean and not converted to text.
     */
    override fun trackTaskCreated(isSubtask: Boolean) {
        analytics.logBaseEvent(
            BaseEvent(
            "projects.task_created",
            mapOf<String, Any>("isSubtask" to isSubtask)
        )
        )
    }

    /**
     * The duration Int is passed unchanged. Its unit is set by the caller and the event class, not
     * by this method.
     */
    override fun trackWebCallToMobileCallFinished(duration: Int) {
        analytics.logBaseEvent(WebCallToMobileCallFinishedEvent(duration))
    }

    /**
     * The sign-in outcome goes into SignIn in signature order: method, success flag, then the
     * optional error message and code. On success the caller can pass null for both error fields.
     */
    override fun logRequest(
        method: String,
        success: Boolean,
        errorMessage: String?,
        errorCode: Int?
    ) {
        analytics.logBaseEvent(SignIn(method, success, errorMessage, errorCode))
    }

    /**
     * Tag, rating and label map positionally onto EffortScoreSubmitted. Label may be null and is
     * passed through as null.
     */
    override fun trackEffortScoreSubmitted(tag: String, rating: Int, label: String?) {
        analytics.logBaseEvent(EffortScoreSubmitted(tag, rating, label))
    }

    /**
     * trackActivityUpdated emits the same ActivityEdited event without the guest and participant
     * counts and without leadId, so those fields take the constructor's defaults there. This
     * overload fills them from its arguments.
     */
    override fun logActivityUpdated(
        isOffline: Boolean,
        pdActivity: Activity2,
        originalPdActivity: Activity2,
        guestsCount: Int?,
        participantCount: Int?,
        originalGuestsCount: Int?,
        originalParticipantCount: Int?,
        leadId: String?,
        openedFromContext: String?,
        priority: String?,
        isArchived: Boolean
    ) {

        // Current and original activity are both sent, so the event can compare the two.
        // participantCount goes out as participant_count.
        analytics.logBaseEvent(
            ActivityEdited(
                pdActivity = pdActivity,
                originalPdActivity = originalPdActivity,
                guests_count = guestsCount,
                participant_count = participantCount,
                original_guests_count = originalGuestsCount,
                original_participant_count = originalParticipantCount,
                openedFromContext = openedFromContext,
                leadId = leadId,
                priority = priority,
                isArchived = isArchived
            )
        )
    }

    /**
     * Two positional arguments in AudioNotePlayed's order: the caller's source first, then the
     * offline flag.
     */
    override fun logOfflineSync(source: String, isOffline: Boolean) {
        analytics.logBaseEvent(AudioNotePlayed(source, isOffline))
    }

    /**
     * The source string becomes the sole argument of TrialExpiredOpened.
     */
    override fun trackSource(source: String) {
        analytics.logBaseEvent(TrialExpiredOpened(source))
    }

    /**
     * Both the filter type and its criteria string reach ContactsFilterApplied. Compare
     * trackFilterSelected, which takes the same two arguments but sends only the criteria, to
     * PipelineFilterApplied.
     */
    override fun trackFilterCriteria(
        type: FilterType2,
        filterCriteria: String
    ) {
        analytics.logBaseEvent(ContactsFilterApplied(type, filterCriteria))
    }

    /**
     * The list of enabled callers is handed over as is. An empty list is sent as an empty list and
     * is not skipped.
     */
    override fun trackCallingSheetOpened(callersEnabled: List<String>) {
        analytics.logBaseEvent(CallingSheetOpened(callersEnabled))
    }

    /**
     * The done flag is not a parameter. It is read from pdActivity.isDone when the event is built,
     * so the activity must already carry its new done state when this is called, or the event
     * reports the old one.
     */
    override fun sendActivityMarkedDone(
        context: String,
        pdActivity: Activity2,
        guestsCount: Int?,
        participantsCount: Int?,
        leadRemoteId: String?
    ) {
        analytics.logBaseEvent(
            ActivityMarkedDone(
                context,
                pdActivity,
                guestsCount,
                participantsCount,
                pdActivity.isDone,
                leadRemoteId
            )
        )
    }

    /**
     * Emits FocusNotePromptDismissed. Its counterpart, logOpened, emits FocusNotePromptTapped.
     */
    override fun logDismiss() {
        analytics.logBaseEvent(FocusNotePromptDismissed())
    }

    /**
     * Character, word and tap counts go positionally into TranscriptionNoteSaved. The three counts
     * are all Int, so a swap at the call site would still compile. logCharacterCount sends just
     * the first two counts to ConvertedToText.
     */
    override fun trackNoteCounts(
        characterCount: Int,
        wordCount: Int,
        tapCount: Int
    ) {
        analytics.logBaseEvent(TranscriptionNoteSaved(characterCount, wordCount, tapCount))
    }

    /**
     * Parameterless ForcedUpdateHardTapped. Its seen counterpart is trackForcedUpdateHardSeen.
     */
    override fun trackForcedUpdateHardTapped() {
        analytics.logBaseEvent(ForcedUpdateHardTapped())
    }

    /**
     * Emits ActivityFilterApplied with no parameters.
     */
    override fun trackListOpened() {
        analytics.logBaseEvent(ActivityFilterApplied())
    }

    /**
     * The notification count and the source go into MentionsAndCommentsListOpened as named
     * arguments.
     */
    override fun logMentionsAndCommentsListOpened(notificationsCount: Int, source: String) {
        analytics.logBaseEvent(
            MentionsAndCommentsListOpened(
            notificationsCount = notificationsCount,
            source = source
        )
        )
    }

    /**
     * Parameterless event named "projects.task_deleted", built through the BaseEvent constructor
     * that takes a name alone.
     */
    override fun trackTaskDeleted() {
        analytics.logBaseEvent(BaseEvent("projects.task_deleted"))
    }

    /**
     * Forwards the Seen value, whose type is nested in SignUpSoftBlockerSeen. The paired
     * trackSignUpSoftBlockerGotIt reports elapsed time instead.
     */
    override fun trackSignUpSoftBlockerSeen(seenValue: SignUpSoftBlockerSeen.Seen) {
        analytics.logBaseEvent(SignUpSoftBlockerSeen(seenValue))
    }

    /**
     * Parameterless CallerNotificationDismissed event.
     */
    override fun trackCallerNotificationDismissed() {
        analytics.logBaseEvent(CallerNotificationDismissed())
    }

    /**
     * The five filter counts go positionally into NearbyFilterOpened after the item type. They are
     * all Int, so a swapped pair at the call site still compiles. The order must stay pipeline,
     * address, user, private custom, public custom.
     */
    override fun logNearbyFilters(
        nearbyItemType: SearchTab,
        countOfPipelineFilters: Int,
        countOfAddressFilters: Int,
        countOfUserFilters: Int,
        countOfPrivateCustomFilters: Int,
        countOfPublicCustomFilters: Int
    ) {
        analytics.logBaseEvent(
            NearbyFilterOpened(
            nearbyItemType,
            countOfPipelineFilters,
            countOfAddressFilters,
            countOfUserFilters,
            countOfPrivateCustomFilters,
            countOfPublicCustomFilters
        )
        )
    }

    /**
     * A null activity means no event. A non-null one is sent as ActivityOpened together with the
     * context, the counts, leadId and the archived flag.
     */
    override fun logActivityArchived(
        pdActivity: Activity2?,
        openedFromContext: String?,
        guestsCount: Int?,
        participantsCount: Int?,
        leadId: String?,
        isArchived: Boolean
    ) {

        // pdActivity is a read-only parameter, so Kotlin smart-casts it to non-null inside the let
        // block. That is why the event can take pdActivity directly instead of it.
        pdActivity?.let {
            analytics.logBaseEvent(
                ActivityOpened(
                context = openedFromContext,
                activity = pdActivity,
                guestsCount = guestsCount,
                participantCount = participantsCount,
                leadId = leadId,
                isArchived = isArchived
            )
            )
        }
    }

    override fun logActivityOpened(
        pdActivity: Activity2?,
        openedFromContext: String?,
        guestsCount: Int?,
        participantsCount: Int?,
        leadId: String?
    ) {

        // Same null rule as logActivityArchived: without an activity nothing is logged. Guest and
        // participant counts go out under the event's guestsCount and participantCount names.
        pdActivity?.let {
            analytics.logBaseEvent(
                ActivityDeleted(
                pdActivity = pdActivity,
                guestsCount = guestsCount,
                participantCount = participantsCount,
                context = openedFromContext,
                leadId = leadId
            )
            )
        }
    }

    /**
     * Parameterless UsageDataStatusConsentOpen event.
     */
    override fun trackUsageDataStatusConsentOpen() {
        analytics.logBaseEvent(UsageDataStatusConsentOpen())
    }

    /**
     * The context is fixed to "deal detail", so this method cannot report another screen. For
     * example, reopening from stage 3 of 5 sends DealMarkedOpen(3, 5, "deal detail").
     */
    override fun trackDealMarkedOpen(
        stageNrReopenFrom: Int,
        totalNrOfStages: Int
    ) {
        analytics.logBaseEvent(DealMarkedOpen(stageNrReopenFrom, totalNrOfStages, "deal detail"))
    }

    /**
     * Six values pass positionally into DealLost. The two leading Booleans are adjacent and share
     * a type, as do the two stage Ints, so their order at the call site must match. For example, a
     * deal lost from stage 2 of 6 with one reason picked sends 2, 6 and a one-element list.
     */
    override fun trackDealLost(
        freeFromLostReasonEnabled: Boolean,
        isFreeForm: Boolean,
        stageNrLostFrom: Int,
        totalNrOfStages: Int,
        context: String?,
        lostReasons: List<LostReason>
    ) {
        analytics.logBaseEvent(
            DealLost(
            freeFromLostReasonEnabled,
            isFreeForm,
            stageNrLostFrom,
            totalNrOfStages,
            context,
            lostReasons
        )
        )
    }

    /**
     * LeadArchivedStatus receives the values in signature order: archived flag, lead id, lead
     * source, context. The last three are Strings, so a misordered call still compiles.
     */
    override fun logArchived(
        isArchived: Boolean,
        leadId: String,
        leadSource: String,
        context: String
    ) {
        analytics.logBaseEvent(LeadArchivedStatus(isArchived, leadId, leadSource, context))
    }

    /**
     * Parameterless FileDeleteConfirmed event. trackFileDeleteTapped and trackFileDeleteCanceled
     * cover the other steps of the same delete dialog.
     */
    override fun trackFileDeleteConfirmed() {
        analytics.logBaseEvent(FileDeleteConfirmed())
    }

    /**
     * Emits a parameterless LeadDeleted event.
     */
    override fun logLabelCleared() {
        analytics.logBaseEvent(LeadDeleted())
    }

    /**
     * closedWithSaving is the single field. trackRequiredFieldsClosed reports the same flag as a
     * BaseEvent named "required_fields.closed".
     */
    override fun trackRequiredScreenClosed(closedWithSaving: Boolean) {
        analytics.logBaseEvent(RequiredScreenClosed(closedWithSaving))
    }

    /**
     * Positional order is commentId, objectId, content length, mention count, link. contentLength
     * and uniqueMentionsCount are both Int, so they must not be swapped at the call site.
     */
    override fun logCommentEdited(
        commentId: String,
        objectId: Long,
        contentLength: Int,
        uniqueMentionsCount: Int,
        link: LinkedTo
    ) {
        analytics.logBaseEvent(
            CommentEdited(
            commentId,
            objectId,
            contentLength,
            uniqueMentionsCount,
            link
        )
        )
    }

    /**
     * A null context becomes "lead list". order stays nullable and is sent as given. For example,
     * ("inbox", null, null) yields LeadListOpened("inbox", "lead list", null).
     */
    override fun sendLeadListOpened(inboxPage: String, context: String?, order: String?) {
        analytics.logBaseEvent(LeadListOpened(inboxPage, context ?: "lead list", order))
    }

    /**
     * Named arguments go into AudioNoteSaved, and a null transcription is passed through.
     * trackSaved differs: it leaves the key out when transcription is null.
     */
    override fun trackNoteDuration(
        context: String,
        duration: Int,
        transcription: Boolean?
    ) {
        analytics.logBaseEvent(
            AudioNoteSaved(
            context = context,
            duration = duration,
            transcription = transcription
        )
        )
    }

    /**
     * Sends LeadAdded with the context, the total and filled custom field counts, and the lead
     * object itself. Both counts are Int, so the filled count must come second.
     */
    override fun logCustomFields(
        context: String,
        customFieldCount: Int,
        filledCustomFieldCount: Int,
        lead: Lead
    ) {
        analytics.logBaseEvent(
            LeadAdded(context, customFieldCount, filledCustomFieldCount, lead)
        )
    }

    /**
     * Sends "projects.tab_selected" with the tab under key "tab". trackDetailTabOpened builds the
     * identical event, so the two calls cannot be told apart downstream.
     */
    override fun trackTabSwitched(tab: String) {
        analytics.logBaseEvent(BaseEvent("projects.tab_selected", mapOf<String, String>("tab" to tab)))
    }

    /**
     * Feeds CallStarted with three values: whether the number came from a custom field, the
     * context and the method string.
     */
    override fun trackCustomFieldNumber(
        isNumberFromCustomField: Boolean,
        context: String,
        method: String
    ) {
        analytics.logBaseEvent(CallStarted(isNumberFromCustomField, context, method))
    }

    /**
     * Parameterless start event. logContactsImportEntered, logContactsImportGroupSelected and
     * logContactsImportEnded carry the counts for the same import flow.
     */
    override fun logContactsImportStarted() {
        analytics.logBaseEvent(ContactsImportStarted())
    }

    /**
     * Parameterless BaseEvent named "account_deletion.clicked". trackFeedbackHidden sends
     * "account_deletion.support_chat_started" in the same way.
     */
    override fun trackFeedbackDismissed() {
        analytics.logBaseEvent(BaseEvent("account_deletion.clicked"))
    }

    /**
     * One of several parameterless project events built from a bare name sharing the "projects."
     * prefix. trackProjectCreated, trackProjectUpdated and trackProjectDeleted follow the same
     * pattern.
     */
    override fun trackProjectFilterOpened() {
        analytics.logBaseEvent(BaseEvent("projects.filter_opened"))
    }

    override fun trackProjectCreated() {
        analytics.logBaseEvent(BaseEvent("projects.created"))
    }

    /**
     * Emits a parameterless StageSwiped event.
     */
    override fun trackFilterDismissed() {
        analytics.logBaseEvent(StageSwiped())
    }

    /**
     * editCount comes first, then two Booleans for created organizations and created people. The
     * Booleans share a type, so organizations must come before people at the call site.
     */
    override fun trackScannerEntitiesCreated(
        editCount: Int,
        organizationsCreated: Boolean,
        peopleCreated: Boolean
    ) {
        analytics.logBaseEvent(
            ScannerEntitiesCreated(editCount, organizationsCreated, peopleCreated)
        )
    }

    /**
     * The flag goes into RecorderTranscriptionToggle. setTranscriptionVisible sends a flag of the
     * same kind as a BaseEvent named "audio_note.transcription_toggled".
     */
    override fun trackNoteTranscription(isTranscription: Boolean) {
        analytics.logBaseEvent(RecorderTranscriptionToggle(isTranscription))
    }

    /**
     * Parameterless StartFreeTrialTapped event.
     */
    override fun logStartFreeTrialTapped() {
        analytics.logBaseEvent(StartFreeTrialTapped())
    }

    override fun trackMailTemplatesSelected() {
        analytics.logBaseEvent(MailTemplatesSelected())
    }

    /**
     * Parameterless "projects.updated" BaseEvent.
     */
    override fun trackProjectUpdated() {
        analytics.logBaseEvent(BaseEvent("projects.updated"))
    }

    /**
     * The organization and the context form an OrganizationCreated event. The whole Organization
     * object goes to the event constructor, which decides which of its fields are reported.
     */
    override fun logOrganizationOpened(organization: Organization, openedFromContext: String) {
        analytics.logBaseEvent(OrganizationCreated(organization, openedFromContext))
    }

    /**
     * isTranscriptionEnabled is nullable and passed unchanged, null included, into
     * RecorderCancelled.
     */
    override fun trackRecorderCancelled(isTranscriptionEnabled: Boolean?) {
        analytics.logBaseEvent(RecorderCancelled(isTranscriptionEnabled))
    }

    /**
     * The seven values are passed by name into NoteOpened, and leadId may be null.
     */
    override fun logNoteOpened(
        linkedTo: String,
        uniqueMentionsCount: Int,
        objectId: Long,
        characterCount: Int,
        wordCount: Int,
        isKeyboardNative: Boolean,
        leadId: String?
    ) {
        analytics.logBaseEvent(
            NoteOpened(
            linkedTo = linkedTo,
            uniqueMentionsCount = uniqueMentionsCount,
            objectId = objectId,
            characterCount = characterCount,
            wordCount = wordCount,
            isKeyboardNative = isKeyboardNative,
            leadId = leadId
        )
        )
    }

    /**
     * Emits RecorderReset with the nullable transcription flag passed unchanged.
     */
    override fun trackNoteTranscriptionToggle(isTranscriptionEnabled: Boolean?) {
        analytics.logBaseEvent(RecorderReset(isTranscriptionEnabled))
    }

    override fun trackDealCreated(
        firstStage: Boolean,
        deal: Deal,
        hasDealValue: Boolean,
        defaultVisibilityForDeal: Int,
        source: String?
    ) {

        // Short DealCreated form. The context, lead id, lead age and lead source that sendDealCreated
        // supplies are left to the constructor's defaults here.
        analytics.logBaseEvent(
            DealCreated(
            firstStage,
            deal,
            hasDealValue,
            defaultVisibilityForDeal,
            source
        )
        )
    }

    override fun trackAudioNotePlayed(sourceForAnalytics: String, isOffline: Boolean) {
        analytics.logBaseEvent(AudioNotePlayed(sourceForAnalytics, isOffline))
    }

    override fun trackCallSummaryDetailsOpened(context: String) {
        analytics.logBaseEvent(CallSummaryDetailsOpened(context))
    }

    override fun trackMailTemplatesOpened() {
        analytics.logBaseEvent(MailTemplatesOpened())
    }

    override fun trackParticipantsOpened() {
        analytics.logBaseEvent(ParticipantsOpened())
    }

    override fun trackProjectFilterApplied() {
        analytics.logBaseEvent(BaseEvent("projects.filter_applied"))
    }

    /**
     * content and action are both Strings and go positionally into CustomizedFocusEdited, so their
     * order at the call site matters.
     */
    override fun logContentAction(
        content: String,
        action: String
    ) {
        analytics.logBaseEvent(CustomizedFocusEdited(content, action))
    }

    /**
     * Same shape as trackTagAction, but emits CardTapped instead of DialogTapped.
     */
    override fun logTagAction(
        tag: String,
        action: String
    ) {
        analytics.logBaseEvent(CardTapped(tag, action))
    }

    override fun trackCallerIdShown() {
        analytics.logBaseEvent(CallerIdShown())
    }

    /**
     * The filter arrives as Array<Any> and is passed to MailFilterApplied without conversion. The
     * element types are whatever the caller put in the array.
     */
    override fun trackMailFilterApplied(filter: Array<Any>) {
        analytics.logBaseEvent(MailFilterApplied(filter))
    }

    /**
     * Uses MessageOpened's named context argument alone. The read flag, message count, deal id and
     * parties take the constructor's defaults, whereas trackMailboxParties fills them in.
     */
    override fun trackPipelineContext(context: String) {
        analytics.logBaseEvent(MessageOpened(context = context))
    }

    /**
     * A shorter ActivityMarkedDone than sendActivityMarkedDone. The guest count, participant count
     * and lead id are sent as null, while the done flag is still read from pdActivity.isDone.
     */
    override fun trackActivityDetail(context: String, pdActivity: Activity2) {
        analytics.logBaseEvent(ActivityMarkedDone(context, pdActivity, null, null, pdActivity.isDone, null))
    }

    /**
     * Both counts are Int and go positionally in the order contacts, then groups.
     */
    override fun logContactsImportEntered(contactsCount: Int, groupCount: Int) {
        analytics.logBaseEvent(ContactsImportEntered(contactsCount, groupCount))
    }

    /**
     * The position integer is the single argument of ContactsViewChanged.
     */
    override fun trackFilterPosition(position: Int) {
        analytics.logBaseEvent(ContactsViewChanged(position))
    }

    /**
     * Emits LoginSeen with no parameters. logReady is the method that emits SignOutTapped.
     */
    override fun logSignOut() {
        analytics.logBaseEvent(LoginSeen())
    }

    /**
     * isDeleted is forwarded as the single argument of MessageDeleteActionTriggered.
     */
    override fun trackThreadDeleted(isDeleted: Boolean) {
        analytics.logBaseEvent(MessageDeleteActionTriggered(isDeleted))
    }

    /**
     * Emits DialogTapped with the tag, then the action. trackTagOpened reports DialogSeen for a
     * tag.
     */
    override fun trackTagAction(tag: String, action: String) {
        analytics.logBaseEvent(DialogTapped(tag, action))
    }

    override fun trackNoteOffline(isOffline: Boolean) {
        // The source is fixed to "activity". Compare trackAudioNotePlayed and logOfflineSync,
        // which take the source from the caller and emit the same AudioNotePlayed event.
        analytics.logBaseEvent(AudioNotePlayed("activity", isOffline))
    }

    override fun trackForcedUpdateHardSeen() {
        analytics.logBaseEvent(ForcedUpdateHardSeen())
    }

    /**
     * Five values go positionally into MessageOpened: unread flag, context, message count, deal id
     * and thread parties. Only context is non-null, so the others can be passed as null when the
     * thread details are not known.
     */
    override fun trackMailboxParties(
        isUnread: Boolean?,
        context: String,
        nrOfMessagesInThread: Int?,
        dealId: Long?,
        parties: EmailThreadParties?
    ) {
        analytics.logBaseEvent(
            MessageOpened(
            isUnread,
            context,
            nrOfMessagesInThread,
            dealId,
            parties
        )
        )
    }

    /**
     * Emits InsightsOpenedEvent carrying the context string.
     */
    override fun logReference(context: String) {
        analytics.logBaseEvent(InsightsOpenedEvent(context))
    }

    /**
     * Works as a gate. The event object itself is forwarded untouched only if its name is exactly
     * "tab_bar.changed", and any other name falls to the empty else branch and is dropped. For
     * example, an event named "tab_bar.opened" produces no log call.
     */
    override fun trackTabBarEvent(tabBarEvent: BaseEvent) {
        when (tabBarEvent.getName()) {
            "tab_bar.changed" -> {
                analytics.logBaseEvent(tabBarEvent)
            }

            else -> {}
        }
    }

    /**
     * Parameterless NotificationListMarkAllRead event.
     */
    override fun logNotificationListMarkAllRead() {
        analytics.logBaseEvent(NotificationListMarkAllRead())
    }

    /**
     * Emits NoteEdited with both leadId and isArchived set. logNoteEdited emits the same event
     * without leadId, which leaves leadId to the constructor's default.
     */
    override fun logMentionArchived(
        linkedTo: String,
        uniqueMentionsCount: Int,
        objectId: Long,
        characterCount: Int,
        wordCount: Int,
        method: List<String>,
        leadId: String?,
        isArchived: Boolean
    ) {
        analytics.logBaseEvent(
            NoteEdited(
            linkedTo = linkedTo,
            uniqueMentionsCount = uniqueMentionsCount,
            objectId = objectId,
            characterCount = characterCount,
            wordCount = wordCount,
            method = method,
            leadId = leadId,
            isArchived = isArchived
        )
        )
    }

    /**
     * isEnabled becomes the single argument of SortContactsAlphabeticallyChanged.
     */
    override fun logToggle(isEnabled: Boolean) {
        analytics.logBaseEvent(SortContactsAlphabeticallyChanged(isEnabled))
    }

    /**
     * Only the entity type varies; the snackbar type is fixed to ErrorSnackbarType.Permission.
     */
    override fun trackErrorSnackbarOpened(entityType: EntityType) {
        analytics.logBaseEvent(ErrorSnackbarOpened(entityType, ErrorSnackbarType.Permission))
    }

    override fun trackProjectAddNoteClicked() {
        analytics.logBaseEvent(BaseEvent("projects.add_note_clicked"))
    }

    /**
     * timeElapsed is a Double and is passed unchanged. Its unit is defined by the caller.
     */
    override fun trackSignUpSoftBlockerGotIt(timeElapsed: Double) {
        analytics.logBaseEvent(SignUpSoftBlockerGotIt(timeElapsed))
    }

    /**
     * The order string goes under key "order" in "leads_list.sorting_applied". logSortingOpened
     * sends the matching parameterless "leads_list.sorting_opened".
     */
    override fun logSortingApplied(order: String) {
        analytics.logBaseEvent(BaseEvent("leads_list.sorting_applied", mapOf<String, String>("order" to order)))
    }

    override fun trackSyncErrorsOpened() {
        analytics.logBaseEvent(SyncErrorsOpened())
    }

    /**
     * Four values go into one map. Mixing String and Boolean values makes Kotlin infer Map<String,
     * Any>, and the keys are snake_case, such as "is_like". The free-text feedback is sent as is,
     * with no length limit applied here.
     */
    override fun trackFeedbackSent(feature: String, isLike: Boolean, feedback: String, context: String) {
        analytics.logBaseEvent(
            BaseEvent(
            "feedback.sent",
            mapOf(
                "feature" to feature,
                "is_like" to isLike,
                "feedback" to feedback,
                "context" to context
            )
        )
        )
    }

    override fun trackSearchCount(count: Int, type: String?) {
        // type is nullable and goes into the map as is. The map's inferred value type is Any?, so
        // a null entry reaches the delegate rather than being defaulted as in trackSearchCategorySelected.
        analytics.logBaseEvent(BaseEvent("recent_item.selected", mapOf("count" to count, "type" to type)))
    }

    /**
     * count and isFreeFormEnabled go positionally into ChooseLostReasonOpened.
     */
    override fun trackFreeFormCount(count: Int, isFreeFormEnabled: Boolean) {
        analytics.logBaseEvent(ChooseLostReasonOpened(count, isFreeFormEnabled))
    }

    /**
     * Not an interface override, so it is called on this class directly. It sets a named Boolean
     * user property on the delegate and logs no event.
     */
    fun setAnalyticsProperty(analyticsProperty: String, enabled: Boolean) {
        analytics.setUserProperty(analyticsProperty, enabled)
    }

    override fun trackWebCallToMobileCallStarted() {
        analytics.logBaseEvent(WebCallToMobileCallStartedEvent())
    }

    /**
     * Emits FocusNotePromptTapped with no parameters. It pairs with logDismiss.
     */
    override fun logOpened() {
        analytics.logBaseEvent(FocusNotePromptTapped())
    }

    /**
     * The two counts go into ConvertedToText, characters first, then words.
     */
    override fun logCharacterCount(characterCount: Int, wordCount: Int) {
        analytics.logBaseEvent(ConvertedToText(characterCount, wordCount))
    }

    /**
     * Also not an override. It passes the opt-out flag straight to the delegate, and the delegate
     * decides what opting out suppresses. logSendUsageDataStatusChanged only records such a change
     * and does not call this.
     */
    fun setOptOut(optOut: Boolean) {
        analytics.setOptOut(optOut)
    }

    /**
     * Eighteen nullable Int counts, a current and a deleted value for each of nine entity kinds,
     * go positionally into HardDeleteEvent. Because every argument is Int?, the compiler cannot
     * catch a swapped pair. The order must stay dealsCount, deletedDealsCount, leadsCount,
     * deletedLeadsCount and so on through the products pair.
     */
    override fun trackFeedbackCounts(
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
        deletedProductsCount: Int?
    ) {
        analytics.logBaseEvent(
            HardDeleteEvent(
            dealsCount,
            deletedDealsCount,
            leadsCount,
            deletedLeadsCount,
            activitiesCount,
            deletedActivitiesCount,
            personsCount,
            deletedPersonsCount,
            organizationsCount,
            deletedOrganizationsCount,
            notesCount,
            deletedNotesCount,
            mailsCount,
            deletedMailsCount,
            filesCount,
            deletedFilesCount,
            productsCount,
            deletedProductsCount
        )
        )
    }

    /**
     * Emits OrganizationDetailsOpened carrying the context string.
     */
    override fun logOrganizationDetailsOpened(context: String) {
        analytics.logBaseEvent(OrganizationDetailsOpened(context))
    }

    /**
     * Track everything that has something to do with an activity is created:
     * @param context What is the context the activity is opened from
     * @param pdActivity The activity created
     * @param prepopulatedFields List of the fields that were prepopulated
     * @param prepopulatedFieldsChanged List of fields that were prepopulated and were changed by the user
     * @param guestsCount The count of guests
     * @param participantsCount The count of participants
     * @param leadId The id of the lead were activity is created - if applicable
     */
    override fun logActivityCreated(
        context: String,
        pdActivity: Activity2,
        prepopulatedFields: List<String>?,
        prepopulatedFieldsChanged: List<String>?,
        guestsCount: Int?,
        participantsCount: Int?,
        leadId: String?,
        hasAssignedToChanged: Boolean?,
        priority: String?,
        isArchived: Boolean
    ) {
        // The context parameter is sent as openedFromContext and participantsCount as
        // participantCount. The remaining names map one to one.
        analytics.logBaseEvent(
            ActivityAdded(
            pdActivity = pdActivity,
            prepopulatedFields = prepopulatedFields,
            prepopulatedFieldsChanged = prepopulatedFieldsChanged,
            guestsCount = guestsCount,
            participantCount = participantsCount,
            openedFromContext = context,
            leadId = leadId,
            hasAssignedToChanged = hasAssignedToChanged,
            priority = priority,
            isArchived = isArchived
        )
        )
    }

    /**
     * A suspend function, so it must be called from a coroutine.
     */
    suspend fun syncUserSelfStorage(userSelfStorageHelper: SelfStorage) {
        // Forwards the helper by name to the delegate's suspending updateIdentity. This function
        // suspends until that call returns.
        analytics.updateIdentity(userSelfStorageHelper = userSelfStorageHelper)
    }

    override fun trackProjectDeleted() {
        analytics.logBaseEvent(BaseEvent("projects.deleted"))
    }

    /**
     * ratingValue goes into FeedbackSubmitted unchanged, with no range check here.
     */
    override fun logRating(ratingValue: Int) {
        analytics.logBaseEvent(FeedbackSubmitted(ratingValue))
    }

    /**
     * Emits CommentListOpened with the count, object id, link and source, in that order.
     */
    override fun logCommentsCount(commentsCount: Int, objectId: Long, link: LinkedTo, source: String) {
        analytics.logBaseEvent(CommentListOpened(commentsCount, objectId, link, source))
    }

    override fun trackFilterSelected(
        type: FilterType2,
        filterCriteria: String
    ) {
        analytics.logBaseEvent(PipelineFilterApplied(filterCriteria))
    }

    override fun trackMessageFolderChanged(newFolder: String) {
        analytics.logBaseEvent(MessageFolderChanged(newFolder))
    }

    /**
     * Emits FocusViewAllActivitiesTapped with no parameters.
     */
    override fun logClosed() {
        analytics.logBaseEvent(FocusViewAllActivitiesTapped())
    }

    /**
     * Emits LinkToOpened with the context and type. trackLinkingScreenOpened builds the same event
     * from its own two strings.
     */
    override fun trackFilterType(context: String, type: String) {
        analytics.logBaseEvent(LinkToOpened(context, type))
    }

    override fun trackCallSummaryListOpened(activitiesCount: Int) {
        analytics.logBaseEvent(CallSummaryListOpened(activitiesCount))
    }

    /**
     * Sends RequiredScreenOpened with the required and important counts, the context and the
     * optional flag. trackRequiredFieldsOpened reports the same four values as a generic
     * "required_fields.opened" BaseEvent.
     */
    override fun trackFeedbackFields(
        requiredFieldCount: Int,
        importantFieldCount: Int,
        context: String,
        isFillingOptional: Boolean
    ) {
        analytics.logBaseEvent(
            RequiredScreenOpened(
            requiredFieldCount,
            importantFieldCount,
            context,
            isFillingOptional
        )
        )
    }

    /**
     * page and isArchived go into QuickAddOpenedEvent in that order.
     */
    override fun logPageOpened(page: String, isArchived: Boolean) {
        analytics.logBaseEvent(QuickAddOpenedEvent(page, isArchived))
    }

    /**
     * The context string is the single argument of ScannerOpened. trackScannerResult and
     * trackScannerEntitiesCreated report the later scanner steps.
     */
    override fun trackScannerOpened(openedFromContext: String) {
        analytics.logBaseEvent(ScannerOpened(openedFromContext))
    }

    override fun trackForcedUpdateSoftSeen() {
        analytics.logBaseEvent(ForcedUpdateSoftSeen())
    }

    override fun logGuestsDoneClicked() {
        analytics.logBaseEvent(GuestsDoneClicked())
    }

    /**
     * Both values use types from the event package, DetailView and Tab, so no string conversion
     * happens here.
     */
    override fun logDetailTab(detailView: DetailView, tab: Tab) {
        analytics.logBaseEvent(DetailViewHistoryTabChanged(detailView, tab))
    }

    /**
     * Takes no comment id, unlike logCommentEdited and logCommentDeleted. The event gets the
     * object id, content length, mention count and link.
     */
    override fun logCommentAdded(objectId: Long, contentLength: Int, uniqueMentionsCount: Int, link: LinkedTo) {
        analytics.logBaseEvent(
            CommentAdded(objectId, contentLength, uniqueMentionsCount, link)
        )
    }

    override fun logMention(
        linkedTo: String,
        uniqueMentionsCount: Int,
        objectId: Long,
        characterCount: Int,
        wordCount: Int,
        isKeyboardNative: Boolean
    ) {
        // Same NoteOpened event as logNoteOpened but without leadId, which takes the
        // constructor's default.
        analytics.logBaseEvent(
            NoteOpened(
            linkedTo = linkedTo,
            uniqueMentionsCount = uniqueMentionsCount,
            objectId = objectId,
            characterCount = characterCount,
            wordCount = wordCount,
            isKeyboardNative = isKeyboardNative
        )
        )
    }

    /**
     * The button string and the offline flag become AudioNotePlayerTapped.
     */
    override fun trackNoteButton(button: String, isOffline: Boolean) {
        analytics.logBaseEvent(AudioNotePlayerTapped(button, isOffline))
    }

    /**
     * The Android Context is passed to the LaunchStats constructor along with the launch method
     * and sign-in state. This method does not use the context itself.
     */
    override fun trackLaunch(
        launchMethod: LaunchStats.LaunchMethodType,
        signedIn: Boolean,
        context: Context
    ) {
        analytics.logBaseEvent(LaunchStats(launchMethod, signedIn, context))
    }

    override fun trackFileDeleteTapped() {
        analytics.logBaseEvent(FileDeleteTapped())
    }

    /**
     * The full DealCreated form adds context, lead id, lead age in days and lead source to the
     * five values trackDealCreated sends. The nine values are positional, and context, leadId and
     * leadSource are all String?, so their order must match DealCreated's.
     */
    override fun sendDealCreated(
        isFirstStage: Boolean,
        deal: Deal,
        hasDealValue: Boolean,
        defaultVisibilityForDeal: Int,
        source: String?,
        context: String?,
        leadId: String?,
        leadAgeDays: Long?,
        leadSource: String?
    ) {
        analytics.logBaseEvent(
            DealCreated(
            isFirstStage,
            deal,
            hasDealValue,
            defaultVisibilityForDeal,
            source,
            context,
            leadId,
            leadAgeDays,
            leadSource
        )
        )
    }

    /**
     * processedCount and hasFailures go to ContactsImportEnded. No failure count is sent, only
     * whether a failure occurred.
     */
    override fun logContactsImportEnded(processedCount: Int, hasFailures: Boolean) {
        analytics.logBaseEvent(ContactsImportEnded(processedCount, hasFailures))
    }

    /**
     * Has no objectId parameter, unlike logNoteEdited and logNoteOpened. method is a list of
     * strings passed through as given, and an empty list stays empty.
     */
    override fun logNoteAdded(
        linkedTo: String,
        uniqueMentionsCount: Int,
        characterCount: Int,
        wordCount: Int,
        method: List<String>,
        isArchived: Boolean
    ) {
        analytics.logBaseEvent(
            NoteAdded(
            linkedTo = linkedTo,
            uniqueMentionsCount = uniqueMentionsCount,
            characterCount = characterCount,
            wordCount = wordCount,
            method = method,
            isArchived = isArchived
        )
        )
    }

    /**
     * Emits ListSwipeActionCompleted with no parameters. trackListSwipe sends the triggered
     * counterpart.
     */
    override fun trackListClosed() {
        analytics.logBaseEvent(ListSwipeActionCompleted())
    }

    /**
     * The number of companies goes into CompanyChanged unchanged.
     */
    override fun logCompanyChanged(nrOfCompanies: Int) {
        analytics.logBaseEvent(CompanyChanged(nrOfCompanies))
    }

    /**
     * actionType and isForFullThread become MessageActionTriggered in that order.
     */
    override fun trackThreadAction(actionType: String, isForFullThread: Boolean) {
        analytics.logBaseEvent(MessageActionTriggered(actionType, isForFullThread))
    }

    override fun logNoteEdited(
        linkedTo: String,
        uniqueMentionsCount: Int,
        objectId: Long,
        characterCount: Int,
        wordCount: Int,
        method: List<String>,
        isArchived: Boolean
    ) {
        analytics.logBaseEvent(
            NoteEdited(
            linkedTo = linkedTo,
            uniqueMentionsCount = uniqueMentionsCount,
            objectId = objectId,
            characterCount = characterCount,
            wordCount = wordCount,
            method = method,
            isArchived = isArchived
        )
        )
    }

    /**
     * The value string is the sole argument of ActivityViewChanged.
     */
    override fun trackListSearch(value: String) {
        analytics.logBaseEvent(ActivityViewChanged(value))
    }

    override fun logCancelled() {
        analytics.logBaseEvent(ContactsImportReviewPageShown())
    }

    /**
     * Both snapshots go to ContactDetailsEdited, original first. Both are Person, so a reversed
     * call compiles and reports the change backwards.
     */
    override fun logPersonUpdated(
        originalPerson: Person,
        updatedPerson: Person
    ) {
        analytics.logBaseEvent(
            ContactDetailsEdited(
            originalPerson,
            updatedPerson
        )
        )
    }

    override fun logDuplicateSuggestionsOpened(suggestionsCount: Int) {
        analytics.logBaseEvent(DuplicateSuggestionsOpened(suggestionsCount))
    }

    /**
     * Parameterless "search.dismissed" BaseEvent.
     */
    override fun trackSearchDismissed() {
        analytics.logBaseEvent(BaseEvent("search.dismissed"))
    }

    /**
     * The context and the FilterType go into LeadFilterUsed. This FilterType comes from the leads
     * event package and is a different type from the FilterType2 used by trackFilterCriteria and
     * trackFilterSelected.
     */
    override fun logLeadFilterUsed(context: String, filter: FilterType) {
        analytics.logBaseEvent(LeadFilterUsed(context, filter))
    }

    /**
     * requestTime is Long? and is passed by name, so a missing time is sent as null, not zero.
     */
    override fun trackMailboxLoaded(
        nrOfMessagesLoaded: Int,
        folderName: String,
        source: String,
        requestTime: Long?
    ) {
        analytics.logBaseEvent(
            CommHubOpened(
            nrOfMessagesLoaded = nrOfMessagesLoaded,
            folderName = folderName,
            source = source,
            requestTime = requestTime
        )
        )
    }

    /**
     * swipeAction is the ListSwipeAction value itself, not a string, and is sent with the context.
     */
    override fun trackListSwipe(swipeAction: ListSwipeAction, context: String) {
        analytics.logBaseEvent(ListSwipeActionTriggered(swipeAction, context))
    }

    /**
     * The context is stored under key "context" in "projects.opened". The map is declared String
     * to String.
     */
    override fun trackProjectsOpened(openedFromContext: String) {
        analytics.logBaseEvent(BaseEvent("projects.opened", mapOf<String, String>("context" to openedFromContext)))
    }

    override fun trackAudioNoteDeleted(isOffline: Boolean) {
        analytics.logBaseEvent(AudioNoteDeleted(isOffline))
    }

    /**
     * Sends the full address field and filter lists, four nullable selected ids and the item count
     * to NearbyFilterApplied. The ids are all Long?, so the order address, user, filter, pipeline
     * must be kept at the call site.
     */
    override fun logNearbyItems(
        nearbyItemType: SearchTab,
        addressFields: List<CustomField>,
        filterFields: List<Filter>,
        selectedAddress: Long?,
        selectedUser: Long?,
        selectedFilter: Long?,
        selectedPipeline: Long?,
        numberOfItems: Int
    ) {
        analytics.logBaseEvent(
            NearbyFilterApplied(
            nearbyItemType,
            addressFields,
            filterFields,
            selectedAddress,
            selectedUser,
            selectedFilter,
            selectedPipeline,
            numberOfItems
        )
        )
    }

    override fun logContactDetailsOpened(context: String) {
        analytics.logBaseEvent(ContactDetailsOpened(context))
    }

    /**
     * Unlike the hard variant, the soft tap carries an action string.
     */
    override fun trackForcedUpdateSoftTapped(action: String) {
        analytics.logBaseEvent(ForcedUpdateSoftTapped(action))
    }

    override fun trackLostReasonEdited() {
        analytics.logBaseEvent(LostReasonEdited())
    }

    /**
     * A null context falls back to "lead details". For example, ("L1", 2, 1, null) sends
     * LeadLabelApplied("L1", 2, 1, "lead details").
     */
    override fun sendLeadLabelApplied(
        leadId: String,
        selectedCount: Int,
        unSelectedCount: Int,
        context: String?
    ) {
        analytics.logBaseEvent(
            LeadLabelApplied(leadId, selectedCount, unSelectedCount, context ?: "lead details")
        )
    }

    /**
     * Emits AttachmentOpen carrying the context string.
     */
    override fun logContext(context: String) {
        analytics.logBaseEvent(AttachmentOpen(context))
    }

    /**
     * Selected and total group counts, selected first. Both are Int, so a swap still compiles.
     */
    override fun logContactsImportGroupSelected(selectedNrOfGroups: Int, totalNrOfGroups: Int) {
        analytics.logBaseEvent(ContactsImportGroupSelected(selectedNrOfGroups, totalNrOfGroups))
    }

    /**
     * The method string goes into ManualSyncTriggered.
     */
    override fun logMethod(method: String) {
        analytics.logBaseEvent(ManualSyncTriggered(method))
    }

    override fun trackSmsTriggered(context: String) {
        analytics.logBaseEvent(SMSTriggered(context))
    }

    /**
     * The flags are reordered. MessageLinkedToDeal receives dealStatus, isArchived, isNew,
     * isFromSuggestions, with isArchived moved from last to second. The three flags are Boolean,
     * so the compiler cannot catch a swap.
     */
    override fun trackThreadDealStatus(
        dealStatus: DealStatus,
        isNew: Boolean,
        isFromSuggestions: Boolean,
        isArchived: Boolean
    ) {
        analytics.logBaseEvent(MessageLinkedToDeal(dealStatus, isArchived, isNew, isFromSuggestions))
    }

    /**
     * Emits DealsLimitMessageDismissedEvent with no parameters.
     */
    override fun trackUserChanged() {
        analytics.logBaseEvent(DealsLimitMessageDismissedEvent())
    }

    /**
     * Emits PipelineFilterOpened with no parameters.
     */
    override fun trackFilterApplied() {
        analytics.logBaseEvent(PipelineFilterOpened())
    }

    /**
     * The context and the follower count go into FollowersEdited.
     */
    override fun logFollowersEdited(context: String, count: Int) {
        analytics.logBaseEvent(FollowersEdited(context, count))
    }

    /**
     * enabled and source go into SendUsageDataStatusChanged. Recording the change here does not
     * call setOptOut.
     */
    override fun logSendUsageDataStatusChanged(enabled: Boolean, source: String) {
        analytics.logBaseEvent(SendUsageDataStatusChanged(enabled, source))
    }

    override fun trackSyncErrorDetailsOpened(entityType: EntityType) {
        analytics.logBaseEvent(SyncErrorDetailsOpened(entityType))
    }

    /**
     * Original first, then the edited organization. Both are Organization, so a reversed call
     * compiles and reports the edit backwards.
     */
    override fun logOrganizationUpdated(
        originalOrganization: Organization,
        organization: Organization
    ) {
        analytics.logBaseEvent(
            OrganizationDetailsEdited(
            originalOrganization,
            organization
        )
        )
    }

    /**
     * A null type becomes "all". For example, ("deals", "tap", null) sends SearchOpened with type
     * "all".
     */
    override fun trackSearchOpened(context: String, method: String, type: String?) {
        analytics.logBaseEvent(SearchOpened(context = context, method = method, type = type ?: "all"))
    }

    override fun logNotificationSettingsChanged(type: String, result: String) {
        analytics.logBaseEvent(NotificationSettingsChanged(type, result))
    }

    /**
     * person may be null and is passed to PersonCreated as is, together with the source.
     */
    override fun logPersonOpened(person: Person?, source: String) {
        analytics.logBaseEvent(PersonCreated(person, source))
    }

    /**
     * The short ActivityAdded form sets only the activity, context, priority and archive flag by
     * name. Prepopulated fields, counts, leadId and hasAssignedToChanged take the constructor's
     * defaults, unlike in logActivityCreated.
     */
    override fun trackActivityPriority(
        context: String,
        pdActivity: Activity2,
        priority: String?,
        isArchived: Boolean
    ) {
        analytics.logBaseEvent(
            ActivityAdded(
            pdActivity = pdActivity,
            openedFromContext = context,
            priority = priority,
            isArchived = isArchived
        )
        )
    }

    /**
     * Five Boolean flags go in a fixed order into LeadEdited. The compiler cannot catch a swap
     * among them.
     */
    override fun logEdited(
        titleEdited: Boolean,
        valueEdited: Boolean,
        visibilityEdited: Boolean,
        linkedContactsEdited: Boolean,
        ownerEdited: Boolean
    ) {
        analytics.logBaseEvent(
            LeadEdited(
            titleEdited,
            valueEdited,
            visibilityEdited,
            linkedContactsEdited,
            ownerEdited
        )
        )
    }

    /**
     * Both deals must be present; if either is null nothing is logged. For example, (deal, null)
     * returns without an event.
     */
    override fun trackPipelineDealChanged(originalDeal: Deal?, updatedDeal: Deal?) {
        // The combined null check lets both deals be smart-cast to Deal for DealEdited, which
        // takes the original first.
        if (originalDeal != null && updatedDeal != null) {
            analytics.logBaseEvent(DealEdited(originalDeal, updatedDeal))
        }
    }

    override fun trackScannerResult(processTime: Long) {
        analytics.logBaseEvent(ScannerResult(processTime))
    }

    /**
     * Passes the source to CameraOpened. logMentionDone builds CameraOpened with no argument, so
     * that event also accepts a call without a source.
     */
    override fun logMentionSource(source: String) {
        analytics.logBaseEvent(CameraOpened(source))
    }

    override fun trackMailTemplatesCancelled() {
        analytics.logBaseEvent(MailTemplatesCancelled())
    }

    /**
     * context, type and createNew become LinkToSelected in that order.
     */
    override fun logActivityType(context: String, type: String, createNew: Boolean) {
        analytics.logBaseEvent(LinkToSelected(context, type, createNew))
    }

    /**
     * A null category becomes "all" before the map is built, so the map value is never null. For
     * example, null sends category "all".
     */
    override fun trackSearchCategorySelected(category: String?) {
        analytics.logBaseEvent(BaseEvent("search_category.selected", mapOf("category" to (category ?: "all"))))
    }

    override fun logHelpAndFeedbackOpened() {
        analytics.logBaseEvent(HelpAndFeedbackOpened())
    }

    /**
     * openedFromContext and isArchived go into DealDetailsOpened.
     */
    override fun trackDealDetailsOpened(openedFromContext: String, isArchived: Boolean) {
        analytics.logBaseEvent(DealDetailsOpened(openedFromContext, isArchived))
    }

    /**
     * Reorders the flags as trackThreadDealStatus does: MessageLinkedToLead gets isNew,
     * isArchived, isFromSuggestions.
     */
    override fun trackThreadNew(
        isNew: Boolean,
        isFromSuggestions: Boolean,
        isArchived: Boolean
    ) {

        analytics.logBaseEvent(MessageLinkedToLead(isNew, isArchived, isFromSuggestions))
    }

    override fun logActivityRecommendationContextExpanded() {
        analytics.logBaseEvent(ActivityRecommendationContextExpanded())
    }

    /**
     * Emits FocusOpened with no parameters.
     */
    override fun logShown() {
        analytics.logBaseEvent(FocusOpened())
    }

    override fun trackTagOpened(tag: String) {
        analytics.logBaseEvent(DialogSeen(tag))
    }

    /**
     * Every input is nullable and passed by name, so a call with three nulls still logs an
     * ActivityCreationCancelled event.
     */
    override fun sendActivityCreationCancelled(
        activity: Activity2?,
        context: String?,
        leadId: String?
    ) {

        analytics.logBaseEvent(
            ActivityCreationCancelled(
            pdActivity = activity,
            context = context,
            leadId = leadId
        )
        )
    }

    override fun trackSyncErrorsCleared() {
        analytics.logBaseEvent(SyncErrorsCleared())
    }

    override fun trackParticipantsEdited(count: Int) {
        analytics.logBaseEvent(ParticipantsEdited(count))
    }

    override fun trackFeedbackHidden() {
        analytics.logBaseEvent(BaseEvent("account_deletion.support_chat_started"))
    }

    override fun trackNewEmailTriggered(context: String) {
        analytics.logBaseEvent(NewEmailTriggered(context))
    }

    override fun trackRecorderStarted(isTranscriptionEnabled: Boolean?) {
        analytics.logBaseEvent(RecorderStarted(isTranscriptionEnabled))
    }

    /**
     * Three parameters in a String to Any map: the context string and the isNew and isSubtask
     * flags. The keys are camelCase, unlike the snake_case keys in trackFeedbackSent.
     */
    override fun trackTaskDetailsOpened(
        openedFromContext: String,
        isNew: Boolean,
        isSubtask: Boolean
    ) {
        analytics.logBaseEvent(BaseEvent("projects.task_details_opened", mapOf<String, Any>("context" to openedFromContext, "isNew" to isNew, "isSubtask" to isSubtask)))
    }

    override fun logSortingOpened() {
        analytics.logBaseEvent(BaseEvent("leads_list.sorting_opened"))
    }

    /**
     * Emits SignOutTapped with no parameters.
     */
    override fun logReady() {
        analytics.logBaseEvent(SignOutTapped())
    }

    override fun trackDetailTabOpened(tab: String) {
        analytics.logBaseEvent(BaseEvent("projects.tab_selected", mapOf<String, String>("tab" to tab)))
    }

    /**
     * The source and the nullable transcription flag go into RecorderOpened.
     */
    override fun trackRecorderOpened(sourceForAnalytics: String, isTranscriptionEnabled: Boolean?) {
        analytics.logBaseEvent(RecorderOpened(sourceForAnalytics, isTranscriptionEnabled))
    }

    override fun trackEffortScoreSeen(tag: String) {
        analytics.logBaseEvent(EffortScoreSeen(tag))
    }

    override fun trackActivityUpdated(
        isOffline: Boolean,
        pdActivity: Activity2,
        originalPdActivity: Activity2,
        openedFromContext: String,
        priority: String?,
        isArchived: Boolean
    ) {

        analytics.logBaseEvent(
            ActivityEdited(
            pdActivity = pdActivity,
            originalPdActivity = originalPdActivity,
            openedFromContext = openedFromContext,
            priority = priority,
            isArchived = isArchived
        )
        )
    }

    /**
     * The activity and deal counts, in that order, go into OverdueListOpened.
     */
    override fun logOverdueListOpened(activitiesCount: Int, dealsCount: Int) {
        analytics.logBaseEvent(OverdueListOpened(activitiesCount, dealsCount))
    }

    /**
     * Uses the same "recent_item.selected" name as trackSearchCount but with only a type key.
     * Events with and without a count therefore share one name.
     */
    override fun trackSearchType(type: String) {
        analytics.logBaseEvent(BaseEvent("recent_item.selected", mapOf<String, String>("type" to type)))
    }

    /**
     * actionType becomes the single argument of FeedbackAction.
     */
    override fun logAction(actionType: String) {
        analytics.logBaseEvent(FeedbackAction(actionType))
    }

    override fun trackProjectsClickedNoAccess() {
        analytics.logBaseEvent(BaseEvent("projects.clicked_no_access"))
    }

    override fun logMentionDone() {
        analytics.logBaseEvent(CameraOpened())
    }

    /**
     * Emits FeedbackDismissed with no parameters.
     */
    override fun logDismissed() {
        analytics.logBaseEvent(FeedbackDismissed())
    }

    /**
     * Emits DealWon with the two stage numbers and the fixed context "deal detail", the same shape
     * trackDealMarkedOpen uses.
     */
    override fun trackPipelineLost(stageNrLostFrom: Int, totalNrOfStages: Int) {
        analytics.logBaseEvent(DealWon(stageNrLostFrom, totalNrOfStages, "deal detail"))
    }

    /**
     * Emits DealsDueThisWeekOpened with no parameters.
     */
    override fun logUpdated() {
        analytics.logBaseEvent(DealsDueThisWeekOpened())
    }

    /**
     * isArchived becomes the single argument of MailDealOrLeadLinkRemoved.
     */
    override fun trackThreadArchived(isArchived: Boolean) {
        analytics.logBaseEvent(MailDealOrLeadLinkRemoved(isArchived))
    }

    /**
     * Dispatches on entity type to one of four label events, and each receives the old count, new
     * count and context. Any other AnalyticsEntityType value falls to the empty else branch and is
     * dropped. For example, PERSON going from 1 to 3 sends PersonLabelUpdated(1, 3, context).
     */
    override fun trackFeedbackEntityChange(
        oldCount: Int,
        newCount: Int,
        entityType: AnalyticsEntityType,
        context: String
    ) {
        when (entityType) {
            AnalyticsEntityType.DEAL -> analytics.logBaseEvent(DealLabelUpdated(oldCount, newCount, context))
            AnalyticsEntityType.PERSON -> analytics.logBaseEvent(PersonLabelUpdated(oldCount, newCount, context))
            AnalyticsEntityType.ORG -> analytics.logBaseEvent(OrganizationLabelUpdated(oldCount, newCount, context))
            AnalyticsEntityType.LEAD -> analytics.logBaseEvent(LeadLabelUpdated(oldCount, newCount, context))
            else -> {}
        }
    }

    override fun trackLinkADealOrLeadOpened() {
        analytics.logBaseEvent(LinkADealOrLeadOpened())
    }

    /**
     * isLinkCorrect becomes the single argument of TwoFaLinkCopied.
     */
    override fun logLinkChecked(isLinkCorrect: Boolean) {
        analytics.logBaseEvent(TwoFaLinkCopied(isLinkCorrect))
    }

    /**
     * Emits DealProductsWebViewOpened with no parameters.
     */
    override fun trackPipelineDeleted() {
        analytics.logBaseEvent(DealProductsWebViewOpened())
    }

    override fun trackTaskUpdated() {
        analytics.logBaseEvent(BaseEvent("projects.task_updated"))
    }

    /**
     * Emits DealSavingErrorDismissed with no parameters.
     */
    override fun trackDealOpened() {
        analytics.logBaseEvent(DealSavingErrorDismissed())
    }

    /**
     * The item type, the filter-applied flag, the item count and the context go positionally into
     * NearbyOpened.
     */
    override fun logNearbyFiltered(
        nearbyItemType: SearchTab,
        isFilterApplied: Boolean,
        numberOfItems: Int,
        context: String
    ) {
        analytics.logBaseEvent(
            NearbyOpened(
            nearbyItemType,
            isFilterApplied,
            numberOfItems,
            context
        )
        )
    }

    /**
     * salesAssistantCardId is nullable and passed by name, so a notification without a card sends
     * null.
     */
    override fun sendPushNotificationOpened(type: String, salesAssistantCardId: Int?) {
        analytics.logBaseEvent(PushNotificationOpened(type = type, salesAssistantCardId = salesAssistantCardId))
    }

    override fun trackAudioNoteOpened(sourceForAnalytics: String) {
        analytics.logBaseEvent(AudioNoteOpened(sourceForAnalytics))
    }

    /**
     * ignore and source become DontLogThisPerson in that order.
     */
    override fun trackActivityIgnored(ignore: Boolean, source: String) {
        analytics.logBaseEvent(DontLogThisPerson(ignore, source))
    }

    override fun trackErrorSnackbarSeen(entityType: EntityType) {
        // Same fixed Permission type as trackErrorSnackbarOpened, paired with ErrorSnackbarSeen instead
        // of ErrorSnackbarOpened.
        analytics.logBaseEvent(ErrorSnackbarSeen(entityType, ErrorSnackbarType.Permission))
    }

    override fun logFollowersOpened(linkedType: String) {
        analytics.logBaseEvent(FollowersOpened(linkedType))
    }

    override fun trackEffortScoreCommented(tag: String, comment: String) {
        analytics.logBaseEvent(EffortScoreCommented(tag, comment))
    }

    /**
     * Start, end and height are three Ints passed positionally to CallerIdDragged, so their order
     * must match. For example, a drag from 200 to 450 in an area of height 1800 sends (200, 450,
     * 1800).
     */
    override fun trackCallerIdDragged(
        start: Int,
        end: Int,
        height: Int
    ) {
        analytics.logBaseEvent(CallerIdDragged(start, end, height))
    }

    /**
     * The map mixes a String and a Boolean, so it is inferred as Map<String, Any>. The flag goes
     * under the snake_case key "is_fuzzy".
     */
    override fun trackSearchResultSelected(type: String, isFuzzy: Boolean) {
        analytics.logBaseEvent(BaseEvent("search_result.selected", mapOf("type" to type, "is_fuzzy" to isFuzzy)))
    }

    override fun trackFileDeleteCanceled() {
        analytics.logBaseEvent(FileDeleteCanceled())
    }

    /**
     * Emits MessageUnArchived. trackThreadRefreshed emits MessageArchived.
     */
    override fun trackThreadClosed() {
        analytics.logBaseEvent(MessageUnArchived())
    }

    override fun trackThreadRefreshed() {
        analytics.logBaseEvent(MessageArchived())
    }

    /**
     * context, item and isArchived go into AddNewTriggered in that order.
     */
    override fun trackItemArchived(
        context: String,
        item: String,
        isArchived: Boolean
    ) {

        analytics.logBaseEvent(AddNewTriggered(context, item, isArchived))
    }

    /**
     * Like logCommentEdited, but without the mention count. commentId and objectId identify the
     * removed comment.
     */
    override fun logCommentDeleted(
        commentId: String,
        objectId: Long,
        contentLength: Int,
        link: LinkedTo
    ) {
        analytics.logBaseEvent(CommentDeleted(commentId, objectId, contentLength, link))
    }

    override fun logActivityLead(
        pdActivity: Activity2?,
        context: String?,
        leadId: String?
    ) {
        // Emits the same ActivityCreationCancelled event as sendActivityCreationCancelled with
        // identical nullable inputs. The two calls are indistinguishable downstream.
        analytics.logBaseEvent(
            ActivityCreationCancelled(
            pdActivity = pdActivity,
            context = context,
            leadId = leadId
        )
        )
    }

    /**
     * The context goes under key "context" in "file.opened", in a map declared String to Any.
     */
    override fun trackFileOpened(openedFromContext: String) {
        analytics.logBaseEvent(BaseEvent("file.opened", mapOf<String, Any>("context" to openedFromContext)))
    }

    /**
     * The keys are short forms ("required", "important", "optional") rather than the parameter
     * names. The two counts are both Int, so required must come before important.
     */
    override fun trackRequiredFieldsOpened(
        requiredFieldCount: Int,
        importantFieldCount: Int,
        openedFromContext: String,
        isOptional: Boolean
    ) {
        analytics.logBaseEvent(
            BaseEvent(
                "required_fields.opened",
                mapOf<String, Any>(
                    "required" to requiredFieldCount,
                    "important" to importantFieldCount,
                    "context" to openedFromContext,
                    "optional" to isOptional
                )
            )
        )
    }

    override fun trackRequiredFieldsClosed(saved: Boolean) {
        analytics.logBaseEvent(BaseEvent("required_fields.closed", mapOf<String, Any>("saved" to saved)))
    }

    /**
     * Builds a mutable map so the transcription key can be added conditionally. For example,
     * ("deal", 42, null) sends context and duration only, while ("deal", 42, true) also adds
     * transcription true.
     */
    override fun trackSaved(dealOrPerson: String, durationInSec: Int, transcription: Boolean?) {
        val params = mutableMapOf<String, Any>("context" to dealOrPerson, "duration" to durationInSec)
        // Only a non-null transcription adds the key. The map is declared String to Any, which
        // cannot hold null, so this let guard is also what keeps null out.
        transcription?.let { params["transcription"] = it }
        analytics.logBaseEvent(BaseEvent("audio_note.saved", params))
    }

    /**
     * The flag goes under key "transcription" in a String to Any map.
     */
    override fun setTranscriptionVisible(isTranscription: Boolean) {
        analytics.logBaseEvent(BaseEvent("audio_note.transcription_toggled", mapOf<String, Any>("transcription" to isTranscription)))
    }

    /**
     * Like trackTaskDetailsOpened but without isSubtask, and under the name
     * "projects.details_opened".
     */
    override fun trackProjectDetailsOpened(openedFromContext: String, isNew: Boolean) {
        analytics.logBaseEvent(
            BaseEvent(
            "projects.details_opened",
            mapOf<String, Any>("context" to openedFromContext, "isNew" to isNew)
        )
        )
    }

    override fun trackLinkingScreenOpened(fromContext: String, linkedItem: String) {
        analytics.logBaseEvent(LinkToOpened(fromContext, linkedItem))
    }
}

