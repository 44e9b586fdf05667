/*
 * Declares the whole analytics surface that callers use: one property or getter for each
 * event-group interface, settings calls for opt-out, analytics properties and self storage, and a
 * raw track for prebuilt events. AnalyticsEventHub implements it by returning one tracker for the
 * plain groups and small adapters for the navigation and deal-tracker groups. Callers therefore
 * reach every event through this one type, without needing to know which object sends it.
 */
package analytics

import com.jalvolor.analytics.event.BaseEvent
import com.jalvolor.common.util.self.SelfStorage

interface AnalyticsFacade {
    val settingsEvents: SettingsEvents
    val leadArchiveEvents: LeadArchiveEvents
    val detailEvents2: DetailEvents2
    val dealEvents: DealEvents
    val filterEvents: FilterEvents
    val noteEvents: NoteEvents
    val referenceEvents: ReferenceEvents
    val activityEvents: ActivityEvents
    val toggleEvents: ToggleEvents
    val contactGroupEvents: ContactGroupEvents
    val contactEvents2: ContactEvents2
    val ratingEvents: RatingEvents
    val organizationEvents: OrganizationEvents
    val launchStatsEvents: LaunchStatsEvents
    val userEvents: UserEvents
    val commentEvents: CommentEvents
    val mentionEvents: MentionEvents
    val freeFormEvents: FreeFormEvents
    val timerEvents: TimerEvents
    val callerEvents: CallerEvents
    val contextEvents: ContextEvents
    val leadListEvents: LeadListEvents
    val threadListEvents: ThreadListEvents
    val pipelineEvents: PipelineEvents
    val entityEvents: EntityEvents
    val listEvents: ListEvents
    /**
     * Sets the opt-out flag; the hub forwards it to its tracker.
     */
    fun setAnalyticsOptOut(optOut: Boolean)
    val shareEvents: ShareEvents
    val personEvents: PersonEvents
    val tabBarEvents: TabBarEvents
    val customFieldEvents: CustomFieldEvents
    val activityEditEvents: ActivityEditEvents
    val sourceEvents: SourceEvents
    val notificationEvents: NotificationEvents
    val launchEvents: LaunchEvents
    val detailEvents: DetailEvents
    val simpleEvents: SimpleEvents
    val dealActivityEvents: DealActivityEvents
    val activityCountEvents2: ActivityCountEvents2
    val searchEvents2: SearchEvents2
    val linkEvents: LinkEvents
    val searchEvents: SearchEvents
    val activityCountEvents: ActivityCountEvents
    val filterSelectEvents: FilterSelectEvents
    val mailEvents: MailEvents
    val actionEvents: ActionEvents
    val dealEvents2: DealEvents2
    val mailboxEvents: MailboxEvents
    val signUpEvents: SignUpEvents
    val nearbyEvents: NearbyEvents
    val leadFieldEvents: LeadFieldEvents
    val threadEvents: ThreadEvents
    val tagEvents: TagEvents
    val activityUpdateEvents: ActivityUpdateEvents
    val activityEvents2: ActivityEvents2
    val detailViewEvents: DetailViewEvents
    /**
     * Switches one named analytics property on or off; the hub forwards the name and flag to its
     * tracker unchanged.
     */
    fun setAnalyticsProperty(analyticsProperty: String, enabled: Boolean)
    val itemEvents: ItemEvents
    val authEvents: AuthEvents
    val feedbackEvents: FeedbackEvents
    /**
     * Suspending, so it must be called from a coroutine; the hub waits for its tracker to sync the
     * given SelfStorage.
     */
    suspend fun saveUserSelfStorage(userSelfStorageHelper: SelfStorage)

    /**
     * Sends an event that the caller built, as it is.
     */
    fun track(event: BaseEvent)

    /**
     * The focus screen's events (the customized-focus edits of its widgets).
     */
    fun widgetTracker(): ContactEvents

    /**
     * The file opener's events.
     */
    fun fileOpenEvents(): FileOpenEvents

    /**
     * The linking screen's events.
     */
    fun linkingTracker(): LinkingEvents

    /**
     * The required-fields screen's events.
     */
    val requiredFieldsAnalytics: RequiredFieldsEvents
    /**
     * In the hub this is the same tracker object as noteEvents, though it is exposed as a separate
     * type.
     */
    val audioNotes: AudioNoteEvents

    /** The navigator's groups (NavigatorEvents.kt). */
    val mail: MailNavigationEvents
    /**
     * Besides mail, this group also has trackMailOpened; in the hub both send the same
     * MessageOpened event.
     */
    val navigation: NavigationEvents
    val preferences: PreferencesNavigationEvents
    val organization: OrganizationNavigationEvents
    /**
     * The hub sends calendar opening as a prebuilt event rather than through the tracker.
     */
    val calendar: CalendarEvents

    /** The deal details' group (DealTrackerEvents.kt). */
    val dealTracker: DealTrackerEvents
}
