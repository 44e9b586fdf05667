/*
 * Implements AnalyticsFacade by handing out one AnalyticsTracker2, built from the given
 * IdentityEvents, as every plain event-group interface, so each group call lands on the same
 * tracker object. Opt-out, analytics-property and self-storage calls are forwarded to that
 * tracker. track instead passes a prebuilt BaseEvent straight to the IdentityEvents sender without
 * going through the tracker. The navigation and deal-tracker groups are anonymous adapters that
 * rename calls: most forward to a tracker method under another name, and a few build a
 * MessageOpened or plain BaseEvent and send it through track.
 */
package analytics

import com.jalvolor.analytics.event.BaseEvent
import com.jalvolor.analytics.event.unsorted.MessageOpened
import com.jalvolor.analytics.event.unsorted.DetailView
import com.jalvolor.analytics.event.unsorted.Tab
import com.jalvolor.models.Deal
import com.jalvolor.models.LostReason
import com.jalvolor.common.util.self.SelfStorage

/**
 * eventSender is used in two places: it builds the tracker, and track calls it directly.
 */
class AnalyticsEventHub(
    private val eventSender: IdentityEvents
) : AnalyticsFacade {

    // One tracker instance serves every event group.
    private val tracker = AnalyticsTracker2(eventSender)

    /**
     * The three function-style groups return the tracker itself, so every call gives back the same
     * instance rather than a new object.
     */
    override fun widgetTracker(): ContactEvents = tracker

    override fun fileOpenEvents(): FileOpenEvents = tracker

    override fun linkingTracker(): LinkingEvents = tracker

    /**
     * Each group property below is initialized from tracker, so all of them must stay below the
     * tracker declaration; placed above it, a property would read tracker before its initializer
     * has run and would hold null.
     */
    override val requiredFieldsAnalytics: RequiredFieldsEvents = tracker
    override val audioNotes: AudioNoteEvents = tracker
    override val userEvents: UserEvents = tracker
    override val threadListEvents: ThreadListEvents = tracker
    override val noteEvents: NoteEvents = tracker
    private val entityListEvents: EntityListEvents = tracker
    override val tabBarEvents: TabBarEvents = tracker
    override val settingsEvents: SettingsEvents = tracker
    override val customFieldEvents: CustomFieldEvents = tracker
    override val contactEvents2: ContactEvents2 = tracker
    override val dealActivityEvents: DealActivityEvents = tracker
    override val callerEvents: CallerEvents = tracker
    override val pipelineEvents: PipelineEvents = tracker
    override val dealEvents2: DealEvents2 = tracker
    override val activityEvents: ActivityEvents = tracker
    override val listEvents: ListEvents = tracker
    override val leadListEvents: LeadListEvents = tracker
    override val leadArchiveEvents: LeadArchiveEvents = tracker
    override val leadFieldEvents: LeadFieldEvents = tracker
    override val dealEvents: DealEvents = tracker
    override val detailEvents: DetailEvents = tracker
    override val organizationEvents: OrganizationEvents = tracker
    private val productEvents: ProductEvents = tracker
    override val detailViewEvents: DetailViewEvents = tracker
    override val personEvents: PersonEvents = tracker
    private val leadListEvent: LeadListEvent = tracker
    override val filterSelectEvents: FilterSelectEvents = tracker
    override val activityUpdateEvents: ActivityUpdateEvents = tracker
    override val mentionEvents: MentionEvents = tracker
    override val threadEvents: ThreadEvents = tracker
    override val mailboxEvents: MailboxEvents = tracker
    override val filterEvents: FilterEvents = tracker
    override val feedbackEvents: FeedbackEvents = tracker
    override val referenceEvents: ReferenceEvents = tracker
    override val notificationEvents: NotificationEvents = tracker
    override val searchEvents: SearchEvents = tracker
    override val nearbyEvents: NearbyEvents = tracker
    override val commentEvents: CommentEvents = tracker
    override val activityCountEvents: ActivityCountEvents = tracker
    override val mailEvents: MailEvents = tracker
    override val simpleEvents: SimpleEvents = tracker
    override val itemEvents: ItemEvents = tracker
    override val toggleEvents: ToggleEvents = tracker
    override val activityCountEvents2: ActivityCountEvents2 = tracker
    override val launchStatsEvents: LaunchStatsEvents = tracker
    override val linkEvents: LinkEvents = tracker
    override val actionEvents: ActionEvents = tracker
    override val authEvents: AuthEvents = tracker
    override val activityEvents2: ActivityEvents2 = tracker
    override val signUpEvents: SignUpEvents = tracker
    override val launchEvents: LaunchEvents = tracker
    override val shareEvents: ShareEvents = tracker
    override val sourceEvents: SourceEvents = tracker
    override val timerEvents: TimerEvents = tracker
    private val emptyEvents: EmptyEvents = tracker
    override val tagEvents: TagEvents = tracker
    override val contactGroupEvents: ContactGroupEvents = tracker
    override val contextEvents: ContextEvents = tracker
    override val ratingEvents: RatingEvents = tracker
    override val searchEvents2: SearchEvents2 = tracker
    override val entityEvents: EntityEvents = tracker
    override val freeFormEvents: FreeFormEvents = tracker
    override val activityEditEvents: ActivityEditEvents = tracker
    override val detailEvents2: DetailEvents2 = tracker

    /**
     * The flag is only handed to the tracker; track below does not go through the tracker.
     */
    override fun setAnalyticsOptOut(optOut: Boolean) {
        tracker.setOptOut(optOut)
    }

    override fun setAnalyticsProperty(analyticsProperty: String, enabled: Boolean) {
        tracker.setAnalyticsProperty(analyticsProperty, enabled)
    }

    /**
     * Suspends until the tracker's syncUserSelfStorage returns, so callers need a coroutine.
     */
    override suspend fun saveUserSelfStorage(userSelfStorageHelper: SelfStorage) {
        tracker.syncUserSelfStorage(userSelfStorageHelper)
    }

    /**
     * Sends the caller's event straight to eventSender.logBaseEvent, skipping the tracker; the
     * mail, navigation and calendar adapters below also use this path.
     */
    override fun track(event: BaseEvent) {
        eventSender.logBaseEvent(event)
    }

    // The navigator's groups send the events that the tracker's groups send for the same screens.
    override val mail: MailNavigationEvents = object : MailNavigationEvents {
        // Opening a message builds a MessageOpened with the given context and sends it through
        // track; navigation.trackMailOpened sends an identical event, so both entry points are
        // counted the same way.
        override fun trackOpen(openedFromContext: String) = track(MessageOpened(context = openedFromContext))
        // Compose maps to the tracker's trackNewEmailTriggered, the same method that ItemEvents
        // and MailboxEvents declare.
        override fun trackCompose(openedFromContext: String) = tracker.trackNewEmailTriggered(openedFromContext)
    }

    override val navigation: NavigationEvents = object : NavigationEvents {
        // Both arguments go unchanged and in the same order to the tracker's
        // trackDealDetailsOpened.
        override fun onDealDetails(openedFromContext: String, isArchived: Boolean) =
            tracker.trackDealDetailsOpened(openedFromContext, isArchived)
        override fun trackMailOpened(openedFromContext: String) = track(MessageOpened(context = openedFromContext))
    }

    override val preferences: PreferencesNavigationEvents = object : PreferencesNavigationEvents {
        override fun trackBackToStart() = tracker.logSearchCleared()
        override fun trackHelpOpened() = tracker.logHelpAndFeedbackOpened()
    }

    override val organization: OrganizationNavigationEvents = object : OrganizationNavigationEvents {
        // The context goes unchanged to the tracker's logOrganizationDetailsOpened.
        override fun trackOpened(openedFromContext: String) = tracker.logOrganizationDetailsOpened(openedFromContext)
    }

    override val calendar: CalendarEvents = object : CalendarEvents {
        // Built inline rather than through a tracker method: the event name is calendar.opened and
        // the screen goes under the context key, so trackOpened("agenda") sends context=agenda.
        override fun trackOpened(screen: String) = track(BaseEvent("calendar.opened", mapOf<String, Any>("context" to screen)))
    }

    /**
     * Adapts the deal-details calls onto tracker methods declared in PipelineEvents and
     * ActivityCountEvents2, often under other names, passing the arguments through in the same
     * order.
     */
    override val dealTracker: DealTrackerEvents = object : DealTrackerEvents {
        override fun logPageOpened(name: String, source: Boolean) = tracker.logPageOpened(name, source)
        override fun trackDetailTab(detailView: DetailView, tab: Tab) = tracker.logDetailTab(detailView, tab)
        override fun trackPipelineDealWon(stage: Int, stageIndex: Int) = tracker.trackPipelineLost(stage, stageIndex)
        override fun trackPipelineReopened(stage: Int, stageIndex: Int) = tracker.trackDealMarkedOpen(stage, stageIndex)
        override fun trackDealAlreadyLost() = tracker.trackLostReasonEdited()
        // The widest adapter: all six arguments, including the nullable context and the
        // lost-reason list, go to trackDealLost in the same order.
        override fun trackPipelineLost(
            freeFormLostReasonEnabled: Boolean,
            isFreeForm: Boolean,
            stage: Int,
            stageIndex: Int,
            context: String?,
            lostReasons: List<LostReason>,
        ) = tracker.trackDealLost(freeFormLostReasonEnabled, isFreeForm, stage, stageIndex, context, lostReasons)
        // Either deal may be null; the pair goes unchanged to trackPipelineDealChanged, which
        // PipelineEvents and DealEvents2 both declare, so one tracker method serves all three
        // paths.
        override fun trackPipelineDealChanged(originalDeal: Deal?, updatedDeal: Deal?) =
            tracker.trackPipelineDealChanged(originalDeal, updatedDeal)
        // Participant calls land on the two ActivityCountEvents2 methods.
        override fun onParticipantsOpened() = tracker.trackParticipantsOpened()
        override fun onParticipantsChanged(count: Int) = tracker.trackParticipantsEdited(count)
    }
}
