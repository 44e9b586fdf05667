package com.jalvolor.focus.presentation.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import arguments.ActivityArgs
import arguments.ActivityDetailArgs
import arguments.ActivityTrigger
import arguments.CallMetadata
import cards.NotificationCard
import com.jalvolor.activity.api.ActivityListUseCase
import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.base.presentation.utils.CallUtils
import com.jalvolor.base.presentation.view.callsheet.CallSheetContact
import com.jalvolor.common.util.launchOnDispatcherWithDefaultHandler
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.common.util.self.UserPermission
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.focus.api.usecase.GetFocusWidgetUseCase
import com.jalvolor.focus.api.usecase.GetWidgetListUseCase
import com.jalvolor.focus.api.usecase.cards.FocusActivityUseCase
import com.jalvolor.focus.api.usecase.cards.GetNotificationCardsUseCase
import com.jalvolor.models.FocusWidget
import com.jalvolor.remoteconfig.RemoteConfig
import com.jalvolor.repositories.PdActivityRepository
import com.jalvolor.repositories.RecentsRepository
import com.jalvolor.repositories.UserRepository
import com.jalvolor.repositories.UserSelfRepository
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import com.jalvolor.util.calling.Caller
import app.calling.CellularCaller
import com.jalvolor.utils.LanguageUtils
import com.jalvolor.utils.coroutines.CoroutineContextProvider
import java.text.SimpleDateFormat
import java.util.Date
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

class FocusViewModel(override val di: DI) : ViewModel(), DIAware {

    private val getWidgetListUseCase: GetWidgetListUseCase by instance()
    private val focusPdActivityUseCase: FocusActivityUseCase by instance()
    private val getFocusCardsUseCase: GetNotificationCardsUseCase by instance()
    private val cellularCaller: CellularCaller by instance()
    private val analyticsManager: AnalyticsManager by instance()
    private val sharedSessionPrefs: SharedSessionPrefs by instance()
    private val userSelfRepository: UserSelfRepository by instance()
    private val userRepository: UserRepository by instance()
    private val useCase: ActivityListUseCase by instance()
    private val pdActivityRepository: PdActivityRepository by instance()
    private val recentsRepository: RecentsRepository by instance()
    private val remoteConfig: RemoteConfig by instance()
    private val callUtils: CallUtils by instance()
    private val languageUtils: LanguageUtils by instance()
    private val coroutineContextProvider: CoroutineContextProvider by instance()
    private val userSelfStorageHelper: UserSelfStorageHelper by instance()
    private val getFocusWidgetUseCaseFactory: (FocusWidget) -> GetFocusWidgetUseCase by factory()

    // Set once an activity card was dismissed; passed on to every later cards load
    private var forceRefresh = false

    /**
     * Default Channel() has no buffer, so each send suspends until the screen collects it, and
     * receiveAsFlow hands each event to only one collector.
     */
    private val navigationChannel = Channel<NavigationEvent>()

    /**
     * Carries the activity id and the done flag that was set.
     */
    private val activityDoneChannel = Channel<Pair<Long, Boolean>>()

    private val notificationCards = MutableStateFlow(emptyList<NotificationCard>())

    /**
     * Declared after notificationCards on purpose, because createInitialState reads that flow;
     * properties initialise in declaration order, so swapping the two would hand the state a null
     * cards flow.
     */
    private val uiStateFlow = MutableStateFlow(createInitialState())

    val activityDoneEvents: Flow<Pair<Long, Boolean>> = activityDoneChannel.receiveAsFlow()

    val navigationEvents: Flow<NavigationEvent> = navigationChannel.receiveAsFlow()

    val uiState: StateFlow<FocusUiState> = uiStateFlow.asStateFlow()

    /**
     * Treats the prompt as put off: the rating session count goes back to 0 and the postponed
     * count goes up by one, 2 becoming 3.
     */
    private fun incrementAppLaunch() {
        sharedSessionPrefs.ratingSessionCount = 0
        val current = sharedSessionPrefs.ratingPostponedCount
        sharedSessionPrefs.ratingPostponedCount = current + 1
    }

    private fun createInitialState(): FocusUiState {
        // Search shows only while the filters hint is not dismissed and the remote flag is on.
        val showSearch = !sharedSessionPrefs.searchFiltersHintDismissed && remoteConfig.isEnabled(
            "android_enable_search_filters"
        )
        // Full weekday, two-digit day and full month name in the app locale, worked out once when
        // the state is created.
        val subtitle = SimpleDateFormat(
            "EEEE, dd MMMM",
            languageUtils.locale
        ).format(Date())
        val canAddDeals = userSelfStorageHelper.hasPermission(
            UserPermission.CAN_ADD_DEALS
        )
        val canAddLeads = userSelfStorageHelper.hasPermission(
            UserPermission.CAN_ADD_LEADS
        )
        val canAddPeople = userSelfStorageHelper.hasPermission(
            UserPermission.CAN_ADD_PEOPLE
        )
        val canAddOrgs = userSelfStorageHelper.hasPermission(
            UserPermission.CAN_ADD_ORGANIZATIONS
        )

        // Widgets start empty until observeDeals swaps in the shared widget flow; cards stay the
        // same live flow, so card updates never need a state copy.
        return FocusUiState(
            subtitle = subtitle,
            widgets = MutableStateFlow(emptyList()),
            configVisible = true,
            cards = notificationCards,
            searchVisible = showSearch,
            canAddDeals = canAddDeals,
            canAddLeads = canAddLeads,
            canAddPeople = canAddPeople,
            canAddOrganizations = canAddOrgs
        )
    }

    /**
     * Cards, recents, user name and widgets each start their own coroutine and do not wait for one
     * another.
     */
    init {
        loadCards()
        refreshRecents()
        updateTime()
        observeDeals()
        analyticsManager.focusAnalytics.trackScreenOpened()
    }

    private fun loadCards() {
        launchOnDispatcherWithDefaultHandler(viewModelScope, coroutineContextProvider.io) {
            // The user refresh runs only after the cards call returns; if that call throws, the
            // refresh is skipped.
            notificationCards.update { getFocusCardsUseCase(forceRefresh) }
            userSelfRepository.refresh()
        }
    }

    /**
     * Only sends the event that opens activities.
     */
    private fun observeFeatureState() {
        launchWithDefaultHandler(viewModelScope) {
            navigationChannel.send(NavigationEvent.OpenActivities)
        }
    }

    private fun observeDeals() {
        viewModelScope.launch {
            val dealFlow = getWidgetListUseCase()
            val stateFlow = dealFlow
                .map { widgets -> widgets.map { getFocusWidgetUseCaseFactory(it.widget) } }
                .shareIn(viewModelScope, SharingStarted.Eagerly, 1)
            uiStateFlow.update { it.copy(widgets = stateFlow) }
        }
    }

    private fun updateTime() {
        launchOnDispatcherWithDefaultHandler(viewModelScope, coroutineContextProvider.io) {
            val contact = userRepository.getCurrentUser()
            contact?.name?.let { fullName ->
                val firstName = fullName.split(" ")[0]
                uiStateFlow.update { state ->
                    state.copy(userName = firstName)
                }
            }
        }
    }

    fun handleEvent(event: FocusEvent) {
        when (event) {
            is FocusEvent.NotificationsClicked -> launchWithDefaultHandler(viewModelScope) {
                navigationChannel.send(NavigationEvent.OpenNotifications)
            }
            FocusEvent.SearchClicked -> launchWithDefaultHandler(viewModelScope) {
                navigationChannel.send(NavigationEvent.OpenSearch("focus"))
            }
            FocusEvent.Refresh -> viewModelScope.launch {
                // The refresh must finish before widgets are rebuilt from the list again.
                withContext(coroutineContextProvider.io) { getWidgetListUseCase.refresh() }
                observeDeals()
            }
            is FocusEvent.CallContact -> viewModelScope.launch {
                // A contact without a chosen caller is called through the cellular caller.
                val caller = event.caller ?: cellularCaller
                showCallSheet(event.contact, caller)
            }
            FocusEvent.BottomSheetClosed -> uiStateFlow.value = uiStateFlow.value.copy(activeBottomSheet = null)
            FocusEvent.CallClicked -> uiStateFlow.value = uiStateFlow.value.copy(
                activeBottomSheet = FocusBottomSheet.CallerPicker(::defaultCallers, cellularCaller, emptyList())
            )
            FocusEvent.AddClicked -> uiStateFlow.value = uiStateFlow.value.copy(activeBottomSheet = FocusBottomSheet.AddMenu)
            is FocusEvent.CardAction -> handleCardAction(event.action, viewModelScope, navigationChannel)
            FocusEvent.UpdateClicked -> openUpdate()
            FocusEvent.SettingsClicked -> openSettings()
            FocusEvent.DismissRatingClicked -> dismissRating()
            FocusEvent.OnboardingClicked -> openOnboarding()
            is FocusEvent.ActivityDismissed -> dismissActivity(event)
            is FocusEvent.ActivityCompleted -> completeActivity(event)
            FocusEvent.ActivitiesClicked -> observeFeatureState()
            is FocusEvent.CardEvent -> dispatchEvent(event)
            is FocusEvent.CallActivity -> launchOnDispatcherWithDefaultHandler(viewModelScope, coroutineContextProvider.io) {
                val contacts = pdActivityRepository.getActivityContacts(event.activityId)
                val callItems = mutableListOf<CallSheetContact>()
                // Each contact gives one header and then one row per phone; a contact without
                // phones gives a header only.
                for (contact in contacts) {
                    // Tags the call with the "focus" source, the activity id and the contact's
                    // organisation id.
                    val callMeta = CallMetadata(
                        contact, "focus", event.activityId, null, null, contact.organizationId,
                        null, null, null, null
                    )
                    callItems.add(CallSheetContact.Header(contact))
                    for (phone in contact.phones) {
                        callItems.add(CallSheetContact.Phone(phone, callMeta))
                    }
                }
                // The picker opens only when prepareCallSheet returns true; it also gets the
                // navigation channel.
                val shown = callUtils.prepareCallSheet(callItems, navigationChannel)
                if (shown) {
                    uiStateFlow.value = uiStateFlow.value.copy(
                        activeBottomSheet = FocusBottomSheet.CallerPicker(
                            ::defaultCallers,
                            cellularCaller,
                            callItems
                        )
                    )
                }
            }
            is FocusEvent.OpenRecord -> launchOnDispatcherWithDefaultHandler(viewModelScope, coroutineContextProvider.io) {
                navigationChannel.send(NavigationEvent.OpenRecord(event.recordId, "focus"))
            }
            is FocusEvent.ToggleActivityDone -> launchOnDispatcherWithDefaultHandler(viewModelScope, coroutineContextProvider.io) {
                // The done event and any follow-up arrive at least 200 ms after the toggle.
                delay(200)
                val completed = useCase.setDone(event.activityId, event.done)
                if (completed) {
                    // The done event is sent only when setDone reports success, but the follow-up
                    // below is looked up either way.
                    withContext(coroutineContextProvider.main) { activityDoneChannel.send(event.activityId to event.done) }
                }
                val message = useCase.getFollowUp(event.activityId, event.done, "focus")
                if (message != null) {
                    withContext(coroutineContextProvider.main) { navigationChannel.send(NavigationEvent.ShowFollowUp(message)) }
                }
            }
            FocusEvent.CustomizeClicked -> launchWithDefaultHandler(viewModelScope) {
                analyticsManager.focusAnalytics.trackCustomizeClicked()
                navigationChannel.send(NavigationEvent.OpenMore(index = 4, record = null))
            }
            FocusEvent.AddActivityClicked -> launchWithDefaultHandler(viewModelScope) {
                navigationChannel.send(
                    NavigationEvent.OpenActivityEditor(
                        ActivityArgs(
                            newPlainActivity = true,
                            trigger = ActivityTrigger.Manual,
                            type = "focus"
                        )
                    )
                )
            }
            is FocusEvent.ActivityClicked -> launchWithDefaultHandler(viewModelScope) {
                navigationChannel.send(
                    NavigationEvent.OpenActivityDetail(
                        ActivityDetailArgs(
                            recordId = event.activityId,
                            type = "focus"
                        )
                    )
                )
            }
            FocusEvent.AddDealClicked -> launchWithDefaultHandler(viewModelScope) {
                navigationChannel.send(NavigationEvent.OpenDealCreation("focus"))
            }
            is FocusEvent.RatingDialogClosed -> {
                incrementAppLaunch()
                analyticsManager.ratingAnalytics.trackClosed()
                loadCards()
            }
            is FocusEvent.RatingOpenChat -> {
                sharedSessionPrefs.shouldShowRating = false
                setRatingFeedback("openChat", event.rating)
                // Sent in its own coroutine so the suspending send does not hold back the cards
                // reload below.
                launchWithDefaultHandler(viewModelScope) {
                    navigationChannel.send(NavigationEvent.OpenChat)
                }
                loadCards()
            }
            is FocusEvent.RatingOpenGooglePlay -> {
                sharedSessionPrefs.shouldShowRating = false
                setRatingFeedback("openGooglePlay", event.rating)
                launchWithDefaultHandler(viewModelScope) {
                    navigationChannel.send(NavigationEvent.OpenGooglePlay)
                }
                loadCards()
            }
            is FocusEvent.RatingNotNow -> {
                incrementAppLaunch()
                setRatingFeedback("notNow", event.rating)
                loadCards()
            }
            FocusEvent.AddLeadClicked -> launchWithDefaultHandler(viewModelScope) {
                navigationChannel.send(NavigationEvent.OpenLeadCreation("focus"))
            }
            FocusEvent.SearchFiltersHintClosed -> {
                // Stored so the hint stays hidden on later screens, and hidden now as well.
                sharedSessionPrefs.searchFiltersHintDismissed = true
                uiStateFlow.value = uiStateFlow.value.copy(searchVisible = false)
            }
        }
    }

    private fun defaultCallers(
        appContext: Context
    ) = callUtils.getCallers(appContext)

    private suspend fun showCallSheet(contact: CallSheetContact, caller: Caller) {
        // Phone, number and person link are acted on and close the sheet; anything else opens the
        // dialer and returns false.
        val handled = when (contact) {
            is CallSheetContact.Phone -> {
                navigationChannel.send(
                    NavigationEvent.CallPhone(contact.metadata, contact.phone, caller.key, caller.name)
                )
                true
            }
            is CallSheetContact.Number -> {
                navigationChannel.send(
                    NavigationEvent.CallNumber(contact.number, caller.key, caller.name)
                )
                true
            }
            is CallSheetContact.PersonLink -> {
                navigationChannel.send(
                    NavigationEvent.OpenPerson(contact.personId, contact.name, "person detail")
                )
                true
            }
            else -> {
                navigationChannel.send(NavigationEvent.OpenDialer("call bottom sheet"))
                false
            }
        }
        // The sheet stays open when the contact could not be acted on
        if (handled) {
            // Runs only after the send above has been collected, because the channel has no
            // buffer.
            uiStateFlow.value = uiStateFlow.value.copy(activeBottomSheet = null)
        }
    }

    private fun dispatchEvent(event: FocusEvent.CardEvent) {
        launchWithDefaultHandler(viewModelScope) {
            navigationChannel.send(event.navigationEvent)
        }
    }

    private fun openUpdate() {
        launchWithDefaultHandler(viewModelScope) {
            navigationChannel.send(NavigationEvent.OpenGooglePlay)
            // Tracked only after the screen has taken the navigation event.
            analyticsManager.focusAnalytics.trackAction("update_required", "update_now")
        }
    }

    private fun dismissRating() {
        launchWithDefaultHandler(viewModelScope) {
            // Stored first so the reload below already leaves out the rating card.
            sharedSessionPrefs.ratingDismissed = true
            loadCards()
        }
    }

    private fun openOnboarding() {
        launchWithDefaultHandler(viewModelScope) {
            navigationChannel.send(NavigationEvent.OpenOnboarding)
        }
    }

    private fun setRatingFeedback(feedback: String, rating: Int) {
        analyticsManager.ratingAnalytics.setRating(rating)
        analyticsManager.ratingAnalytics.trackAction(feedback)
    }

    private fun completeActivity(event: FocusEvent.ActivityCompleted) {
        launchWithDefaultHandler(viewModelScope) {
            // complete() acts on the id set here, so these two calls must stay in this order.
            focusPdActivityUseCase.setActivityId(event.activityId)
            focusPdActivityUseCase.complete()
            analyticsManager.focusAnalytics.trackActivityCompleted()
            navigationChannel.send(NavigationEvent.ShowActivityCompleted(event.activityId))
            loadCards()
        }
    }

    private fun dismissActivity(event: FocusEvent.ActivityDismissed) {
        launchWithDefaultHandler(viewModelScope) {
            // dismiss() acts on the id set here, so these two calls must stay in this order.
            focusPdActivityUseCase.setActivityId(event.activityId)
            focusPdActivityUseCase.dismiss()
            analyticsManager.focusAnalytics.trackActivityDismissed()
            // Set before loadCards so this reload already uses it; only a dismissal sets it, a
            // completion does not.
            forceRefresh = true
            loadCards()
        }
    }

    private fun openSettings() {
        launchWithDefaultHandler(viewModelScope) {
            navigationChannel.send(NavigationEvent.OpenSettings)
        }
    }

    private fun refreshRecents() {
        launchOnDispatcherWithDefaultHandler(viewModelScope, coroutineContextProvider.io) {
            recentsRepository.fetchRecents()
        }
    }

}
