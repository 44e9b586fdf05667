/*
 * Turns the events of a NavigationEvent flow into calls on an AppNavigator, making one composable
 * the dispatch point between whatever emits events and the screens or intents the navigator opens.
 * ObserveAsEvent hands each event to a single when block, which picks the branch by event type and
 * passes the event's fields on as arguments. Some branches need more than the event: currency,
 * file and photo picking look up a launcher under a fixed key in the resultLauncher map, and two
 * of the result branches go through the navigator's nullable navController. Snackbar events go to
 * SnackBarManager instead of the navigator.
 */
package app.navigation

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.activity.result.ActivityResult
import com.jalvolor.uikit.compose.saveResult
import com.jalvolor.uikit.compose.setActivityResult
import com.jalvolor.uikit.util.ObserveAsEvent
import kotlinx.coroutines.flow.Flow
import snackbar.SnackBarManager

/**
 * Collects [navigationEvent] and forwards each event to [composeNavigator].
 * Events that need an activity result use the launcher registered under their key in [resultLauncher].
 */
@Composable
fun NavigationHandler(
    composeNavigator: AppNavigator,
    navigationEvent: Flow<NavigationEvent>,
    resultLauncher: Map<String, ManagedActivityResultLauncher<Intent, ActivityResult>>
) {
    // The lambda given to ObserveAsEvent handles one event per call, and all routing happens in
    // the when block inside it, so a new event type needs a new branch here before it can reach
    // the navigator.
    ObserveAsEvent(navigationEvent) { event ->
        when (event) {
            is NavigationEvent.NavigateToEmails -> {
                // The event's openedFromContext is passed on unchanged; no branch in this handler
                // reads or rewrites any openedFromContext value.
                composeNavigator.navigateToExpectedDeals(event.openedFromContext)
            }

            is NavigationEvent.NavigateToWebView -> {
                composeNavigator.navigateToUserPicker(event.args)
            }

            is NavigationEvent.NavigateToPipelineArgs -> {
                composeNavigator.navigateToPipelineSelector(event.args)
            }

            is NavigationEvent.NavigateToGarsaNorScore -> {
                composeNavigator.navigateToGarsaNorScore(tag = event.tag)
            }

            is NavigationEvent.PopBackStack -> {
                // PopBackStack calls navigateUp, while NavigateBack further down calls
                // navigateBack, so the two events reach different navigator methods.
                composeNavigator.navigateUp()
            }

            is NavigationEvent.NavigateToOrganizations -> {
                composeNavigator.navigateToOrganizationLinking(openedFromContext = event.openedFromContext)
            }
            is NavigationEvent.NavigateToPersonList -> {
                composeNavigator.navigateToPersonLinking(openedFromContext = event.openedFromContext)
            }

            is NavigationEvent.NavigateToDealList -> {
                composeNavigator.navigateToDealLinking(event.openedFromContext)
            }

            is NavigationEvent.NavigateToCurrencyPicker -> {
                // The launcher is found by the literal key "PICK_CURRENCY". If the map has no
                // entry under that key, let never runs and the event is dropped with no navigation
                // and no error; for example, a map holding only "PICK_FILE" makes every
                // currency-picker event do nothing.
                resultLauncher["PICK_CURRENCY"]?.let {
                    composeNavigator.pickCurrency(
                        currencyResult = it,
                        dealCurrency = event.dealCurrency
                    )
                }
            }

            // A branch written without is compares the event for equality with
            // NavigationEvent.NavigateToNotifications, so no fields are read from the event.
            NavigationEvent.NavigateToNotifications -> {
                composeNavigator.navigateToNotifications()
            }

            is NavigationEvent.NavigateToProjectDetails -> {
                // All three fields are passed by name, so reordering the navigator's parameters
                // cannot swap the id, the context and the title flag.
                composeNavigator.navigateToProjectDetails(
                    jalvolorId = event.jalvolorId,
                    openedFromContext = event.openedFromContext,
                    titleProvided = event.titleProvided
                )
            }

            is NavigationEvent.NavigateToProjectList -> {
                composeNavigator.navigateToProjectList(openedFromContext = event.openedFromContext)
            }

            is NavigationEvent.NavigateToProjectTask -> {
                composeNavigator.navigateToProjectTask(args = event.args)
            }

            is NavigationEvent.NavigateToStageSelector -> {
                composeNavigator.navigateToStageSelector(stageSelectorArgs = event.stageSelectorArgs)
            }

            is NavigationEvent.NavigateToDealContext -> {
                // The event's field called context becomes openedFromContext here, and
                // navigateToDealEdit is called with a local id and a context, while
                // NavigateToDealCreate below calls it with a single args value.
                composeNavigator.navigateToDealEdit(
                    dealLocalId = event.dealLocalId,
                    openedFromContext = event.context
                )
            }

            is NavigationEvent.NavigateToDestination -> {
                composeNavigator.navigateToDestination(destination = event.destination)
            }

            is NavigationEvent.NavigateToCallScreen -> {
                // Unlike the map-based branches, this launcher travels inside the event, so the
                // code that emits the event chooses which launcher gets the call-summary result.
                composeNavigator.navigateToCallSummaryForResult(event.args, event.resultLauncher)
            }

            is NavigationEvent.NavigateToFileOpen -> {
                composeNavigator.openFileOfType(event.type, event.localId)
            }

            is NavigationEvent.NavigateToMessage -> {
                composeNavigator.navigateToMessageMode(event.type, event.message)
            }

            is NavigationEvent.NavigateToParties -> {
                composeNavigator.replyToParties(message = event.message, parties = event.parties)
            }

            is NavigationEvent.NavigateToMapScreen -> {
                composeNavigator.navigateToMailDetail(event.state)
            }

            is NavigationEvent.NavigateToSourceScreen -> {
                composeNavigator.navigateToMentionNotifications(source = event.source)
            }

            is NavigationEvent.NavigateToPersonSummary -> {
                composeNavigator.navigateToOverdueItems(
                    dealCount = event.dealCount,
                    activityCount = event.activityCount,
                    openDeals = event.openDeals
                )
            }

            NavigationEvent.NavigateToSupport -> {
                composeNavigator.navigateToNetworkErrors()
            }

            is NavigationEvent.NavigateToLocalEntity -> {
                // Both arguments are positional, so their order must match
                // navigateToActivityEditor's parameter list.
                composeNavigator.navigateToActivityEditor(event.localId, event.context)
            }

            is NavigationEvent.NavigateToCallLogFilter -> {
                // The time and status filters are passed by name and forwarded as they are.
                composeNavigator.navigateToFilteredActivityList(
                    timeFilter = event.timeFilter,
                    statusFilter = event.statusFilter
                )
            }

            is NavigationEvent.NavigateToActivityDetail -> {
                composeNavigator.openPdActivity(event.activity)
            }

            is NavigationEvent.NavigateToCallDetails -> {
                composeNavigator.navigateToBusinessCardScanner(event.args)
            }

            NavigationEvent.NavigateToFeedback -> {
                composeNavigator.navigateToFocus()
            }

            is NavigationEvent.NavigateToUrl -> {
                composeNavigator.openUrl(event.url)
            }

            is NavigationEvent.ResultAndPop -> {
                // navController is nullable; when it is null, the safe call skips
                // setActivityResult and the result is lost without any error. When event.activity
                // is null, the navigator's own context is passed as the activity.
                composeNavigator.navController?.setActivityResult(
                    key = event.key,
                    value = event.value,
                    activity = event.activity ?: composeNavigator.context
                )
            }

            is NavigationEvent.ResultAndPopBool -> {
                // The same null rule applies as above, but this branch stores the value with
                // saveResult, which takes only a key and a value and no activity.
                composeNavigator.navController?.saveResult(
                    key = event.key,
                    value = event.value
                )
            }

            is NavigationEvent.ResultAndPopLinkingScreen -> {
                // This branch calls setActivityResult on the navigator itself rather than on
                // navController, so it does not depend on navController being non-null.
                composeNavigator.setActivityResult(event.key, event.value)
            }

            // From here on most branches are single expressions: equality-matched events call
            // methods with no arguments, and is-matched events pass their fields on as they are.
            NavigationEvent.NavigateBack -> composeNavigator.navigateBack()
            NavigationEvent.NavigateToAbout -> composeNavigator.navigateToAbout()
            NavigationEvent.NavigateToHelp -> composeNavigator.navigateToHelpAndFeedback()
            NavigationEvent.NavigateToImportContacts -> composeNavigator.navigateToImportContacts()
            NavigationEvent.NavigateToInsights -> composeNavigator.navigateToInsights()
            NavigationEvent.NavigateToMention -> composeNavigator.navigateToMentionNotifications()
            is NavigationEvent.NavigateToNearby -> composeNavigator.navigateToNearby(event.openedFromContext)
            is NavigationEvent.NavigateToLeads -> composeNavigator.navigateToLeadList(event.openedFromContext)
            NavigationEvent.NavigateToPrefs -> composeNavigator.navigateToPreferences()
            NavigationEvent.NavigateToDebug -> composeNavigator.navigateToAccount()
            NavigationEvent.NavigateToLogOut -> composeNavigator.logOut()
            is NavigationEvent.NavigateToSsoLogin -> composeNavigator.navigateToSsoLogin(event.domain)
            is NavigationEvent.NavigateToTellAFriend -> composeNavigator.sharePromoCode(
                event.userName,
                event.promoCode
            )

            is NavigationEvent.NavigateToLocation -> composeNavigator.openLocation(event.location)
            is NavigationEvent.NavigateToOrganizationEdit -> composeNavigator.navigateToOrganizationEdit(
                event.args
            )

            is NavigationEvent.NavigateToActivityCreate -> composeNavigator.navigateToActivityDetails(
                event.args
            )

            is NavigationEvent.NavigateToNoteCreate ->
                composeNavigator.navigateToNoteCreate(
                    event.orgId,
                    event.personId,
                    event.dealLocalId,
                    event.leadLocalId,
                    event.projectJalvolorId,
                    event.analyticsArgs
                )

            is NavigationEvent.NavigateToActivityCreateWithResult -> composeNavigator.navigateToActivityDetailsForResult(
                event.args,
                event.resultLauncher
            )

            is NavigationEvent.NavigateToDealCreate -> composeNavigator.navigateToDealEdit(event.args)

            is NavigationEvent.NavigateToLeadCreate -> composeNavigator.navigateToLeadEdit(event.args)

            is NavigationEvent.NavigateToNote -> {
                // The note id and context are positional, so they depend on the parameter order of
                // openNote.
                composeNavigator.openNote(
                    event.noteLocalId,
                    event.openedFromContext
                )
            }

            is NavigationEvent.NavigateToPersonEdit -> {
                composeNavigator.navigateToPersonEdit(event.args)
            }

            NavigationEvent.NavigateToPickFile -> {
                // The same key rule holds as for currency: without a "PICK_FILE" entry in the map,
                // the file-chooser request is ignored.
                resultLauncher["PICK_FILE"]?.let {
                    composeNavigator.launchFileChooser(it)
                }
            }

            is NavigationEvent.NavigateToTakePhoto -> {
                // The event is matched with is, but none of its fields are read; only the launcher
                // stored under "TAKE_PHOTO" is passed, and without it nothing happens.
                resultLauncher["TAKE_PHOTO"]?.let {
                    composeNavigator.launchCamera(it)
                }
            }

            is NavigationEvent.NavigateToOrganizationDetails -> {
                composeNavigator.navigateToOrganizationDetails(event.args)
            }

            is NavigationEvent.NavigateToDealDetail -> {
                composeNavigator.navigateToDealDetails(event.args)
            }

            is NavigationEvent.NavigateToLeadDetail -> {
                composeNavigator.navigateToLeadDetails(event.args)
            }

            is NavigationEvent.NavigateToAudioNoteRecord -> {
                // The four ids and the source are passed by position, so if the recorder's
                // parameters of the same type were reordered, the values would be swapped with no
                // compile error.
                composeNavigator.navigateToAudioNoteRecorder(
                    event.dealLocalId,
                    event.orgLocalId,
                    event.personLocalId,
                    event.source
                )
            }

            is NavigationEvent.NavigateToCallingPrefs -> {
                composeNavigator.navigateToCallingPreferences(event.openedFromContext)
            }

            is NavigationEvent.NavigateToCallPhone -> {
                // The phone, the call-and-email args, the call type and the method are forwarded
                // by position to handlePhoneClick.
                composeNavigator.handlePhoneClick(
                    event.phone,
                    event.callEmailArgs,
                    event.callType,
                    event.method
                )
            }

            is NavigationEvent.NavigateToSendEmail -> {
                // The email address, the shared call-and-email args and the opening context are
                // forwarded by position to navigateToEmailCompose.
                composeNavigator.navigateToEmailCompose(
                    event.email,
                    event.callEmailArgs,
                    event.openedFromContext
                )
            }

            is NavigationEvent.NavigateToMapView -> {
                composeNavigator.openMapAddress(event.location)
            }

            is NavigationEvent.NavigateToSendEmailWithContent -> {
                composeNavigator.navigateToEmail(event.args)
            }

            is NavigationEvent.NavigateToSendMessage -> {
                // startCall receives the phone, call type and method but not the callEmailArgs
                // that handlePhoneClick takes.
                composeNavigator.startCall(event.phone, event.callType, event.method)
            }

            is NavigationEvent.NavigateToOrganizationDetail -> {
                composeNavigator.navigateToOrganizationDetails(event.args)
            }

            is NavigationEvent.NavigateToNotifications -> {
                composeNavigator.navigateToNotifications()
            }

            is NavigationEvent.NavigateToPersonDetail -> {
                composeNavigator.navigateToPersonDetails(event.args)
            }

            is NavigationEvent.NavigateToCustomFieldDetail -> {
                composeNavigator.navigateToCustomFieldDetails(event.args)
            }

            is NavigationEvent.NavigateToFollowers -> {
                // The local id, remote id, type and restricted user id are all positional;
                // navigateToFollowers must accept them in this order.
                composeNavigator.navigateToFollowers(event.localId, event.remoteId, event.type, event.restrictedUserId)
            }

            is NavigationEvent.NavigateToLabelPicker -> {
                composeNavigator.navigateToLabelPicker(event.args)
            }

            is NavigationEvent.NavigateToRequiredFields -> {
                composeNavigator.navigateToRequiredFields(event.args)
            }

            is NavigationEvent.NavigateToParticipants -> {
                // canEdit is passed on as it is, so any check on it happens inside
                // navigateToDealParticipants, not here.
                composeNavigator.navigateToDealParticipants(event.localId, event.remoteId, event.canEdit)
            }

            is NavigationEvent.ShowSnackBar -> {
                // The snackbar goes through the global SnackBarManager with that manager's
                // bottom-margin constant, so this branch does not touch composeNavigator or
                // navController at all.
                SnackBarManager.showSnackBar(event.messageId, SnackBarManager.BOTTOM_MARGIN_FROM_FAB_DP)
            }

            is NavigationEvent.NavigateToPeople -> {
                composeNavigator.navigateToOrganizationPeople(event.orgLocalId)
            }

            is NavigationEvent.NavigateToProducts -> {
                composeNavigator.navigateToDealProducts(event.dealLocalId)
            }

            is NavigationEvent.NavigateToDuplicate -> {
                // Data, name and the person-view flag are passed by name to navigateToDuplicates.
                composeNavigator.navigateToDuplicates(
                    data = event.data,
                    name = event.name,
                    isPersonView = event.isPersonView
                )
            }

            is NavigationEvent.NavigateToCallMessage -> {
                composeNavigator.showCallAndMessage(event.data)
            }

            is NavigationEvent.NavigateToSendEmailFromCustom -> {
                // The recipients, the mail entity ids and the context are passed by name, so
                // reordering the compose method's parameters cannot mix up to and bcc.
                composeNavigator.navigateToComposeMail(
                    to = event.to,
                    bcc = event.bcc,
                    mailEntityIds = event.mailEntityIds,
                    openedFromContext = event.openedFromContext
                )
            }

            NavigationEvent.NavigateToLostReasonPicker -> {
                composeNavigator.navigateToLostReasonPicker()
            }

            NavigationEvent.NavigateToContacts -> {
                composeNavigator.navigateToInsightsEditor()
            }

            is NavigationEvent.NavigateToSearch -> {
                composeNavigator.navigateToSearch(event.openedFromContext)
            }

            is NavigationEvent.NavigateToLocalItem -> {
                composeNavigator.navigateToActivityDetailsByLocalId(event.localId)
            }

            NavigationEvent.NavigateToTermsAndPrivacy -> {
                composeNavigator.navigateToNotificationPreferences()
            }

            NavigationEvent.NavigateToRecents -> {
                composeNavigator.openWebsite()
            }

            NavigationEvent.NavigateToSettings -> {
                composeNavigator.navigateToSignUpSoftBlocker()
            }

            NavigationEvent.NavigateToWelcome -> {
                composeNavigator.navigateToXiaomiInstructions()
            }

            is NavigationEvent.NavigateToUnreadFilter -> {
                // The unread-only flag and the opening context are passed by name to
                // navigateToMailInbox.
                composeNavigator.navigateToMailInbox(
                    applyUnreadFilterOnly = event.applyUnreadFilterOnly,
                    openedFromContext = event.openedFromContext
                )
            }
        }
    }
}
