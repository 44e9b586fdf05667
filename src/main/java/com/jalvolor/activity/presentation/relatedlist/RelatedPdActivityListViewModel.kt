/*
 * Backs a screen that lists activities related to a person, organization, deal or lead, and routes
 * the user to a call summary screen. On creation it loads the list off the main thread and
 * publishes it through a state flow. Navigation requests go out as one-shot events through a
 * channel that the UI collects. User actions arrive through onEvent, which sends both selection
 * and new-activity clicks into navigateToActivities. When an activity id is passed in, or no
 * related activities are found, the screen moves on by itself and then sends a back event to
 * close.
 */
package com.jalvolor.activity.presentation.relatedlist

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.activity5.Activity2 as Activity
import app.navigation2.RelatedPdActivityListArgs
import router.args.CallSummaryArgs
import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.analytics.event.callsummary.CallSummaryContext
import com.jalvolor.base.presentation.utils.CallActionsProvider as CallUtils
import com.jalvolor.common.util.IconResolver as TypeIconResolver
import app.relativedate.DateFormatter2 as LocaleHelperUtil
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.common.util.toActivityItem
import app.data.repository.ActivityRepository as PdActivitiesLocalDatasource
import com.jalvolor.models.ActivityUiModel
import androidx.activity.result.ActivityResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import app.navigation.NavigationEvent
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance

/**
 * args supplies the related-entity ids and the call details that are copied into every
 * CallSummaryArgs, and di resolves the data source, formatter, icon resolver, analytics and call
 * utilities lazily through Kodein.
 */
class RelatedPdActivityListViewModel(override val di: DI, val args: RelatedPdActivityListArgs) : ViewModel(),
    DIAware {

    /**
     * The result launchers travel inside the events, so the call summary result comes back to the
     * composable that started the navigation.
     */
    sealed class RelatedListEvent {
        data class ActivitySelected(
            val activity: Activity,
            val resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>
        ) : RelatedListEvent()
        data class NewActivityClick(val resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>) : RelatedListEvent()
        data object BackClick : RelatedListEvent()
    }

    /**
     * loading starts true and is set false only when a non-empty list is published; on the empty
     * path it stays true because the screen navigates away instead.
     */
    data class RelatedPdActivityState(
        val activityList: List<ActivityUiModel> = emptyList(),
        val loading: Boolean = true
    )

    /**
     * A default Channel has no buffer, so send suspends until the UI collects. receiveAsFlow hands
     * each event to a single collector, and an event is not replayed after a collector restarts.
     */
    private val actionChannel = Channel<NavigationEvent>()
    private val mutableState = MutableStateFlow(RelatedPdActivityState())
    private val pdActivitiesDataSource: PdActivitiesLocalDatasource by instance()
    private val dateFormatter: LocaleHelperUtil by instance()
    private val typeIconResolver: TypeIconResolver by instance()
    val analyticsManager: AnalyticsManager by instance()
    private val callUtils: CallUtils by instance()

    val events = actionChannel.receiveAsFlow()
    val uiState: StateFlow<RelatedPdActivityState> = mutableState.asStateFlow()

    init {
        mutableState.value = RelatedPdActivityState()
        loadActivities()

        // An activity to open was passed in: go straight to the call summary
        args.activitySqlId?.let {
            navigateToActivities(
                false,
                it,
                null
            )
        }
    }

    fun onEvent(event: RelatedListEvent) {
        viewModelScope.launch {
            when (event) {
                is RelatedListEvent.NewActivityClick ->
                    navigateToActivities(
                        true,
                        null,
                        event.resultLauncher
                    )
                is RelatedListEvent.ActivitySelected ->
                    navigateToActivities(
                        true,
                        event.activity.getId(),
                        event.resultLauncher
                    )
                is RelatedListEvent.BackClick -> {
                    // Because send suspends until the event is taken, the cancellation is reported
                    // only after the UI has received the back event.
                    actionChannel.send(NavigationEvent.NavigateBack)
                    analyticsManager.activityEvents2.sendActivityCreationCancelled(
                        null,
                        callUtils.getCallSourceName(args.callSource)
                    )
                }
            }
        }
    }

    /**
     * canGoBack picks the analytics context and decides whether this screen closes itself, and a
     * null activityLocalId opens the summary for a new activity. For example, the empty-list path
     * calls it with (false, null, null): it logs AUTOMATIC, opens a blank summary with no result
     * launcher, then sends NavigateBack.
     */
    fun navigateToActivities(
        canGoBack: Boolean,
        activityLocalId: Long?,
        resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>?
    ) {
        viewModelScope.launch {
            val context = if (canGoBack) {
                CallSummaryContext.CALL_SUMMARY_LIST.value
            } else {
                CallSummaryContext.AUTOMATIC.value
            }

            analyticsManager.activityEvents2.trackCallSummaryDetailsOpened(context)

            // Both sends run in order inside one coroutine, so the UI always receives the forward
            // navigation before the close.
            actionChannel.send(
                NavigationEvent.NavigateToCallScreen(
                    CallSummaryArgs(
                        personSqlId = args.personSqlId,
                        orgSqlId = args.orgSqlId,
                        leadLocalId = args.leadLocalId,
                        dealSqlId = args.dealSqlId,
                        activitySqlId = activityLocalId,
                        callDurationInMillis = args.callDurationInMillis,
                        callStartTimeInMillis = args.callStartTimeInMillis,
                        callSource = args.callSource
                    )
                ,
                    resultLauncher
                )
            )
            // Without a way back, this screen closes itself after navigating away
            if (!canGoBack) {
                actionChannel.send(NavigationEvent.NavigateBack)
            }
        }
    }

    fun loadActivities() {
        // The query runs on its own Default-dispatcher scope rather than viewModelScope, so
        // clearing the ViewModel does not cancel it.
        CoroutineScope(Dispatchers.Default).launchWithDefaultHandler {
            // The first non-null id, in the order person, organization, deal, lead, chooses the
            // only query. For example, args holding both personSqlId and dealSqlId list only the
            // person's activities.
            val activities = when {
                args.personSqlId != null -> {
                    args.personSqlId?.let { pdActivitiesDataSource.getActivitiesByPerson(it) } ?: emptyList()
                }

                args.orgSqlId != null -> {
                    args.orgSqlId?.let { pdActivitiesDataSource.getActivitiesByOrganization(it) } ?: emptyList()
                }

                args.dealSqlId != null -> {
                    args.dealSqlId?.let {
                        pdActivitiesDataSource.getActivitiesByDeal(
                            it,
                        )
                    } ?: emptyList()
                }

                args.leadLocalId != null -> {
                    args.leadLocalId?.let { pdActivitiesDataSource.getActivitiesByLead(it) } ?: emptyList()
                }

                else -> emptyList()
            }.ifEmpty {
                navigateToActivities(
                    false,
                    null,
                    null
                )
                return@launchWithDefaultHandler
            }

            // The state update is switched to Main, and each repository activity is mapped to a UI
            // model using the date formatter and the type icon resolver.
            withContext(Dispatchers.Main) {
                mutableState.update {
                    it.copy(
                        activityList = activities.map {
                            toActivityItem(
                                it,
                                dateFormatter,
                                typeIconResolver
                            )
                        },
                        loading = false
                    )
                }
            }
        }
    }
}
