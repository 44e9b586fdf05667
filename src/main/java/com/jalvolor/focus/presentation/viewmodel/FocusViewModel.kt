/*
 * Backs the Focus home screen. It builds one FocusUiState flow and turns user actions into state
 * changes, preference writes, analytics calls and one-shot navigation events. Dependencies come
 * from the DI container on first use. init starts loading cards, syncing recents, reading the
 * user's name and building the widget list, each in its own coroutine. handleEvent is the public
 * entry point for FocusAction values: most branches launch a coroutine that sends a
 * NavigationEvent through a channel the screen collects, while the bottom-sheet, tooltip and
 * rating branches change state or preferences directly.
 */
package com.jalvolor.focus.presentation.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.calling.CallerInterface
import app.currency.UserRepository
import app.home.HomeCard
import app.router.screen.Screen
import com.jalvolor.activity.api.ActivityListUseCase
import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.analytics.event.focus.CustomizedFocusEdited
import com.jalvolor.analytics.event.focus.FocusOpened
import com.jalvolor.base.presentation.utils.CallActionsProvider
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import com.jalvolor.common.util.launchOnDispatcherWithDefaultHandler
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.common.util.self.Permission
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.HomeSection
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.repositories.RecentsRepositoryImpl
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import app.calling.CellularCaller
import focus.FocusCardSource
import focus.FocusRepository
import id.CoroutineContextProvider
import remoteconfig.RemoteConfig
import router.args.ActivityDetailsArgs
import router.args.DealDetailsInitArgs
import router.args.DealEditInitArgs
import router.args.ItemOpenSource
import router.args.LeadEditInitArgs
import widgets.WidgetFlowFactory
import widgets.WidgetMetadataStore
import java.util.Locale
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.navigation.NavigationEvent
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.factory
import org.kodein.di.instance

/**
 * Every coroutine here runs in viewModelScope or a child of it, so clearing the ViewModel cancels
 * card loads, syncs and widget collection still in progress.
 */
class FocusViewModel(override val di: DI) : ViewModel(), DIAware {

    private val getWidgetListUseCase: WidgetMetadataStore by instance()
    private val focusPdActivityUseCase: FocusRepository by instance()
    private val getFocusCardsUseCase: FocusCardSource by instance()
    private val cellularCaller: CellularCaller by instance()
    private val analyticsManager: AnalyticsManager by instance()
    private val sharedSessionPrefs: SharedSessionPrefs by instance()
    private val userRepository: UserRepository by instance()
    private val useCase: ActivityListUseCase by instance()
    private val pdActivityRepository: ActivityRepository by instance()
    private val recentsRepository: RecentsRepositoryImpl by instance()
    private val remoteConfig: RemoteConfig by instance()
    private val callUtils: CallActionsProvider by instance()
    private val coroutineContextProvider: CoroutineContextProvider by instance()
    private val userSelfStorageHelper: SelfStorage by instance()
    /**
     * Gives a widget flow factory for a section type. observeDeals calls it once per visible
     * widget each time the widget list is emitted.
     */
    private val getFocusWidgetUseCaseFactory: (com.jalvolor.models.HomeSectionType) -> WidgetFlowFactory by factory()

    // Set once an activity card was dismissed; passed on to every later cards load
    private var forceRefresh = false

    /**
     * Holds the coroutine that owns the shared widget flow. observeDeals cancels it before
     * starting a new one, so only one upstream collection runs at a time.
     */
    private var dealsJob: Job? = null

    /**
     * A channel with default capacity makes send suspend until the screen collects the event, so
     * code after a send runs only once the event has been taken.
     */
    internal val navigationChannel = Channel<NavigationEvent>()

    /**
     * Carries the activity's localId paired with its new done state, sent after the change has
     * been written.
     */
    private val activityDoneChannel = Channel<Pair<Long, Boolean>>()

    /**
     * Must stay declared before uiStateFlow, because createInitialState reads it while properties
     * are still being initialized in declaration order.
     */
    private val notificationCards = MutableStateFlow(emptyList<HomeCard>())

    private val uiStateFlow = MutableStateFlow(createInitialState())

    val activityDoneEvents: Flow<Pair<Long, Boolean>> = activityDoneChannel.receiveAsFlow()

    /**
     * receiveAsFlow hands each event to one collector only, so a second collector would split the
     * events rather than see all of them.
     */
    val navigationEvents: Flow<NavigationEvent> = navigationChannel.receiveAsFlow()

    val uiState: StateFlow<FocusUiState> = uiStateFlow.asStateFlow()

    /**
     * Used when the rating card is closed or put off. It resets the session counter to 0 and
     * raises the dismiss counter by one, e.g. 2 becomes 3.
     */
    private fun incrementAppLaunch() {
        sharedSessionPrefs.feedbackSessionCounter = 0
        val current = sharedSessionPrefs.feedbackDismissCounter
        sharedSessionPrefs.feedbackDismissCounter = current + 1
    }

    /**
     * Computes the starting state once. The tooltip shows only when it was never dismissed and the
     * remote flag is on. The subtitle is today's weekday, two-digit day and full month name in the
     * device locale, and is not refreshed later. Add-permissions are read here only, so a
     * permission change shows up only in a new instance.
     */
    private fun createInitialState(): FocusUiState {
        val showSearch = !sharedSessionPrefs.searchTooltipDismissed && remoteConfig.isEnabled(
            "android_enable_search_filters"
        )
        val subtitle = SimpleDateFormat(
            "EEEE, dd MMMM",
            Locale.getDefault()
        ).format(Date())
        val canAddDeals = userSelfStorageHelper.hasPermission(
            Permission.CAN_ADD_DEALS
        )
        val canAddLeads = userSelfStorageHelper.hasPermission(
            Permission.CAN_ADD_LEADS
        )
        val canAddPeople = userSelfStorageHelper.hasPermission(
            Permission.CAN_ADD_PEOPLE
        )
        val canAddOrgs = userSelfStorageHelper.hasPermission(
            Permission.CAN_ADD_ORGANIZATIONS
        )

        // widgets starts as an empty flow until observeDeals swaps in the shared one. activeCards
        // is the notificationCards flow object itself, so loadCards updates the cards without
        // copying the state.
        return FocusUiState(
            time = subtitle,
            widgets = MutableStateFlow(emptyList()),
            configVisible = true,
            activeCards = notificationCards,
            showSearchTooltip = showSearch,
            canAddDeal = canAddDeals,
            canAddLead = canAddLeads,
            canAddPerson = canAddPeople,
            canAddOrganization = canAddOrgs
        )
    }

    /**
     * The initial state already exists here. Each of the four loads launches and returns at once,
     * so they run concurrently and the open event is tracked without waiting for them.
     */
    init {
        loadCards()
        refreshRecents()
        updateTime()
        observeDeals()
        analyticsManager.track(FocusOpened())
    }

    /**
     * Each call launches a separate load on the IO dispatcher using the current forceRefresh. If
     * loads overlap, whichever finishes last sets the card list.
     */
    private fun loadCards() {
        launchOnDispatcherWithDefaultHandler(viewModelScope, coroutineContextProvider.io()) {
            notificationCards.update { getFocusCardsUseCase.getFocusCards(forceRefresh) }
        }
    }

    private fun observeFeatureState() {
        launchWithDefaultHandler(viewModelScope) {
            navigationChannel.send(NavigationEvent.NavigateToDestination(Screen.ActivityList))
        }
    }

    /**
     * shareIn starts in the job's own scope, so cancelling dealsJob also stops the previous
     * upstream collection. The widget flows made by the factory get viewModelScope instead. Each
     * emitted list is filtered to visible widgets and mapped through the factory for each widget's
     * type. Replay of 1 gives a late collector of uiState.widgets the current list at once. The
     * state copy runs right after shareIn, before any list arrives.
     */
    private fun observeDeals() {
        dealsJob?.cancel()
        dealsJob = viewModelScope.launch {
            val dealFlow = getWidgetListUseCase.getWidgetsFlow()
            val stateFlow = dealFlow
                .map { widgets ->
                    widgets.filter { it.isVisible }
                        .map { getFocusWidgetUseCaseFactory(it.type).create(it, viewModelScope) }
                }
                .shareIn(this, SharingStarted.Eagerly, 1)
            uiStateFlow.update { it.copy(widgets = stateFlow) }
        }
    }

    /**
     * Sets userName rather than any time value. It looks up the signed-in user by stored ID on IO
     * and keeps the first space-separated word, e.g. "Ana Maria Lopez" gives "Ana". With no stored
     * ID, no user or no name, userName stays unchanged.
     */
    private fun updateTime() {
        launchOnDispatcherWithDefaultHandler(viewModelScope, coroutineContextProvider.io()) {
            val contact = sharedSessionPrefs.authenticatedUserId?.let { userRepository.getUserByJalvolorId(it) }
            contact?.getName()?.let { fullName ->
                val firstName = fullName.split(" ")[0]
                uiStateFlow.update { state ->
                    state.copy(userName = firstName)
                }
            }
        }
    }

    fun handleEvent(event: FocusAction) {
        when (event) {
            is FocusAction.NotificationsClicked -> launchWithDefaultHandler(viewModelScope) {
                navigationChannel.send(NavigationEvent.NavigateToNotifications)
            }
            FocusAction.SearchClicked -> launchWithDefaultHandler(viewModelScope) {
                navigationChannel.send(NavigationEvent.NavigateToSearch("focus"))
            }
            // Recents are synced on IO first, and only after that does observeDeals rebuild the
            // widget flows.
            FocusAction.RefreshRequested -> viewModelScope.launch {
                withContext(coroutineContextProvider.io()) { recentsRepository.syncRecents() }
                observeDeals()
            }
            is FocusAction.CallOptionSelected -> viewModelScope.launch {
                // A null caller falls back to the cellular caller.
                val caller = event.caller ?: cellularCaller
                showCallSheet(event.callSheetContact, caller)
            }
            FocusAction.BottomSheetClosed -> uiStateFlow.value = uiStateFlow.value.copy(activeBottomSheet = null)
            // Opens the call sheet with no contact rows. The function reference lets the sheet ask
            // for caller types once it has a Context.
            FocusAction.CallClicked -> uiStateFlow.value = uiStateFlow.value.copy(
                activeBottomSheet = CallSheetState.CallSheet(::defaultCallers, cellularCaller, emptyList())
            )
            FocusAction.UpdateClicked -> openUpdate()
            FocusAction.SettingsClicked -> openSettings()
            FocusAction.DismissRatingClicked -> dismissRating()
            FocusAction.OnboardingClicked -> openOnboarding()
            is FocusAction.ActivityCardDismissed -> dismissActivity(event)
            is FocusAction.TakeNotes -> completeActivity(event)
            FocusAction.ActivitiesClicked -> observeFeatureState()
            is FocusAction.CardEvent -> dispatchEvent(event)
            is FocusAction.ActivityCallClicked -> launchOnDispatcherWithDefaultHandler(viewModelScope, coroutineContextProvider.io()) {
                val contacts = pdActivityRepository.getParticipants(event.localId)
                val callItems = mutableListOf<CallSheetItem>()
                // Each contact gives its call options (a header, then one row per phone).
                for (contact in contacts) {
                    callItems.addAll(callUtils.getPersonCallSheetItems(contact, "focus"))
                }
                // The picker opens only when there is something to call.
                if (callItems.isNotEmpty()) {
                    uiStateFlow.update {
                        it.copy(
                            activeBottomSheet = CallSheetState.CallSheet(
                                ::defaultCallers,
                                cellularCaller,
                                callItems
                            )
                        )
                    }
                }
            }
            is FocusAction.ItemTypeCountsChanged -> viewModelScope.launch(block = EventDispatchLambda(event, this))
            // an expected deal's row opens the deal, the widget's "see all" the expected deals list
            is FocusAction.ActivityDeleted2 -> launchWithDefaultHandler(viewModelScope) {
                navigationChannel.send(NavigationEvent.NavigateToDealDetail(DealDetailsInitArgs(event.localId, "focus")))
            }
            FocusAction.ConfigClosed -> launchWithDefaultHandler(viewModelScope) {
                navigationChannel.send(NavigationEvent.NavigateToEmails("focus"))
            }
            is FocusAction.OpenRecord -> launchOnDispatcherWithDefaultHandler(viewModelScope, coroutineContextProvider.io()) {
                navigationChannel.send(NavigationEvent.NavigateToLocalEntity(event.recordId, "focus"))
            }
            is FocusAction.ActivityDoneToggled -> launchOnDispatcherWithDefaultHandler(viewModelScope, coroutineContextProvider.io()) {
                // Waits 200 ms before writing the change. The done event goes out before any
                // follow-up navigation, and both are sent on the main dispatcher.
                delay(200)
                // Marks the activity and returns it when it asks for a follow-up, else null.
                val followUp = useCase.updateActivityDone(event.localId, event.isDone, "focus")
                withContext(coroutineContextProvider.main()) { activityDoneChannel.send(event.localId to event.isDone) }
                if (followUp != null) {
                    withContext(coroutineContextProvider.main()) { navigationChannel.send(NavigationEvent.NavigateToActivityDetail(followUp)) }
                }
            }
            FocusAction.CustomizeClicked -> launchWithDefaultHandler(viewModelScope) {
                // Tracked before navigation, so the event is logged even if the screen never
                // collects the navigation.
                analyticsManager.track(CustomizedFocusEdited(content = "focus", action = "customize"))
                navigationChannel.send(NavigationEvent.NavigateToDestination(Screen.FocusConfig))
            }
            FocusAction.AddActivityClicked -> launchWithDefaultHandler(viewModelScope) {
                navigationChannel.send(
                    NavigationEvent.NavigateToActivityCreate(
                        ActivityDetailsArgs(
                            newPlainActivity = true,
                            trigger = ItemOpenSource.Manual,
                            openedFromContext = "focus"
                        )
                    )
                )
            }
            is FocusAction.ActivityOpened2 -> launchWithDefaultHandler(viewModelScope) {
                navigationChannel.send(
                    NavigationEvent.NavigateToActivityCreate(
                        ActivityDetailsArgs(
                            activityLocalId = event.localId,
                            openedFromContext = "focus"
                        )
                    )
                )
            }
            FocusAction.AddDealClicked -> launchWithDefaultHandler(viewModelScope) {
                navigationChannel.send(NavigationEvent.NavigateToDealCreate(DealEditInitArgs(openedFromContext = "focus")))
            }
            // Changes the counters, logs the close and reloads the cards. Unlike RatingSubmitted,
            // it leaves shouldShowFeedbackCard as it is.
            FocusAction.RatingDialogClosed -> {
                incrementAppLaunch()
                analyticsManager.widgetTracker().logContentAction("rating", "closed")
                loadCards()
            }
            is FocusAction.RatingSubmitted -> {
                sharedSessionPrefs.shouldShowFeedbackCard = false
                // A low rating opens the chat (Help & feedback), a high one the store page.
                val openChat = event.rating <= 3
                // For example, a rating of 3 logs rating_3 with openChat and sends NavigateToHelp,
                // while 4 logs rating_4 with openGooglePlay and sends the store event. The flag is
                // cleared before the cards reload.
                setRatingFeedback(if (openChat) "openChat" else "openGooglePlay", event.rating)
                launchWithDefaultHandler(viewModelScope) {
                    navigationChannel.send(if (openChat) NavigationEvent.NavigateToHelp else openStorePage())
                }
                loadCards()
            }
            is FocusAction.RatingDismissed -> {
                // Makes the same counter change as a closed dialog, but logs the given rating as
                // notNow.
                incrementAppLaunch()
                setRatingFeedback("notNow", event.rating)
                loadCards()
            }
            FocusAction.AddLeadClicked -> launchWithDefaultHandler(viewModelScope) {
                navigationChannel.send(NavigationEvent.NavigateToLeadCreate(LeadEditInitArgs(openedFromContext = "focus")))
            }
            FocusAction.SearchTooltipDismissed -> {
                // Stored so that later instances start with the tooltip hidden, and also cleared
                // in the current state at once.
                sharedSessionPrefs.searchTooltipDismissed = true
                uiStateFlow.value = uiStateFlow.value.copy(showSearchTooltip = false)
            }
            else -> Unit
        }
    }

    /**
     * Builds the URL navigation event for the app's store listing. It is used by openUpdate and by
     * high ratings.
     */
    private fun openStorePage(): NavigationEvent =
        NavigationEvent.NavigateToUrl("https://play.google.com/store/apps/details?id=com.jalvolor")

    /**
     * Passed as a reference into CallSheet, so caller types are looked up only when the sheet
     * supplies a Context.
     */
    private fun defaultCallers(
        appContext: Context
    ) = callUtils.getCallTypes(appContext)

    /**
     * Runs in the calling coroutine. Since each send suspends until collected, the sheet closes
     * only after the navigation event has been taken.
     */
    private suspend fun showCallSheet(contact: CallSheetItem, caller: CallerInterface) {
        // A phone option is called and closes the sheet; a person opens its details; anything
        // else opens the dialer and returns false.
        val handled = when (contact) {
            is CallSheetItem.PhoneCallOption -> {
                navigationChannel.send(
                    NavigationEvent.NavigateToCallPhone(contact.phone, contact.callEmailArgs, caller.callerType, "focus")
                )
                true
            }
            is CallSheetItem.PersonOption -> {
                navigationChannel.send(
                    NavigationEvent.NavigateToLocalEntity(contact.person.data.id ?: 0L, "person detail")
                )
                true
            }
            else -> false
        }
        // The sheet stays open when the contact could not be acted on
        if (handled) {
            uiStateFlow.value = uiStateFlow.value.copy(activeBottomSheet = null)
        }
    }

    /**
     * Forwards the card's own navigation event unchanged.
     */
    private fun dispatchEvent(event: FocusAction.CardEvent) {
        launchWithDefaultHandler(viewModelScope) {
            navigationChannel.send(event.navigationEvent)
        }
    }

    private fun openUpdate() {
        launchWithDefaultHandler(viewModelScope) {
            navigationChannel.send(openStorePage())
            // Logged only after the screen has taken the store event.
            analyticsManager.widgetTracker().logContentAction("update_required", "update_now")
        }
    }

    private fun dismissRating() {
        launchWithDefaultHandler(viewModelScope) {
            sharedSessionPrefs.shouldShowFeedbackCard = false
            // The reload starts only after the feedback flag has been cleared.
            loadCards()
        }
    }

    private fun openOnboarding() {
        launchWithDefaultHandler(viewModelScope) {
            navigationChannel.send(NavigationEvent.NavigateToWelcome)
        }
    }

    private fun setRatingFeedback(feedback: String, rating: Int) {
        analyticsManager.widgetTracker().logContentAction("rating_$rating", feedback)
    }

    private fun completeActivity(event: FocusAction.TakeNotes) {
        launchWithDefaultHandler(viewModelScope) {
            // The meeting's card is not offered again, and one more note was taken from Focus.
            focusPdActivityUseCase.addActivityId(event.localId)
            // Sent only after the activity ID has been recorded and the counter raised.
            focusPdActivityUseCase.incrementCounter()
            analyticsManager.widgetTracker().logContentAction("take_notes", "complete")
            // send suspends until the screen takes the event, so the cards reload only after
            // navigation has been handed off.
            navigationChannel.send(
                NavigationEvent.NavigateToActivityCreate(ActivityDetailsArgs(activityLocalId = event.localId, openedFromContext = "focus"))
            )
            loadCards()
        }
    }

    /**
     * Records the ID like taking notes does, but without the counter increment or navigation.
     * forceRefresh is set before loadCards, so this load and every later one pass true.
     */
    private fun dismissActivity(event: FocusAction.ActivityCardDismissed) {
        launchWithDefaultHandler(viewModelScope) {
            focusPdActivityUseCase.addActivityId(event.localId)
            analyticsManager.widgetTracker().logContentAction("take_notes", "dismiss")
            forceRefresh = true
            loadCards()
        }
    }

    private fun openSettings() {
        launchWithDefaultHandler(viewModelScope) {
            navigationChannel.send(NavigationEvent.NavigateToSettings)
        }
    }

    /**
     * A fire-and-forget sync at start, whereas RefreshRequested runs its own sync and waits for
     * it.
     */
    private fun refreshRecents() {
        launchOnDispatcherWithDefaultHandler(viewModelScope, coroutineContextProvider.io()) {
            recentsRepository.syncRecents()
        }
    }

}
