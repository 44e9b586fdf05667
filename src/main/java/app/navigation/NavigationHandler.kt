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
    // The handler keeps no state of its own. Each emitted event runs exactly one branch below,
    // which only passes that event's fields to a single call.
    ObserveAsEvent(navigationEvent) { event ->
        when (event) {
            is NavigationEvent.NavigateToEmails -> {
                // Event names and the names of the navigator calls they trigger often differ. The
                // destination is whatever the branch calls, so trace an event here rather than by
                // its name.
                composeNavigator.navigateToActivityList(event.openedFromContext)
            }

            is NavigationEvent.NavigateToWebView -> {
                composeNavigator.navigateToUserPicker(event.args)
            }

            is NavigationEvent.NavigateToPipelineArgs -> {
                composeNavigator.navigateToActivityFilters(event.args)
            }

            is NavigationEvent.NavigateToGarsaNorScore -> {
                composeNavigator.navigateToTag(tag = event.tag)
            }

            is NavigationEvent.PopBackStack -> {
                composeNavigator.navigateToDeals()
            }

            is NavigationEvent.NavigateToOrganizations -> {
                composeNavigator.navigateToFilters(openedFromContext = event.openedFromContext)
            }
            is NavigationEvent.NavigateToPersonList -> {
                composeNavigator.navigateToNotes(openedFromContext = event.openedFromContext)
            }

            is NavigationEvent.NavigateToDealList -> {
                composeNavigator.navigateToProducts(event.openedFromContext)
            }

            is NavigationEvent.NavigateToCurrencyPicker -> {
                // The launcher must be registered under exactly "PICK_CURRENCY" in resultLauncher.
                // If there is no entry for that key, the event is dropped with no navigation and
                // no error.
                resultLauncher["PICK_CURRENCY"]?.let {
                    composeNavigator.pickCurrency(
                        currencyResult = it,
                        dealCurrency = event.dealCurrency
                    )
                }
            }

            // Branches without `is` match a singleton object by equality, so those events carry no
            // data. Branches with `is` match a type and read fields from the event.
            NavigationEvent.NavigateToNotifications -> {
                composeNavigator.navigateToNotifications()
            }

            is NavigationEvent.NavigateToProjectDetails -> {
                composeNavigator.navigateToProjectDetails(
                    jalvolorId = event.jalvolorId,
                    openedFromContext = event.openedFromContext,
                    titleProvided = event.titleProvided
                )
            }

            is NavigationEvent.NavigateToProjectList -> {
                composeNavigator.navigateToFilesFromContext(openedFromContext = event.openedFromContext)
            }

            is NavigationEvent.NavigateToProjectTask -> {
                composeNavigator.navigateToNoteEditor(args = event.args)
            }

            is NavigationEvent.NavigateToStageSelector -> {
                composeNavigator.navigateToStageSelector(stageSelectorArgs = event.stageSelectorArgs)
            }

            is NavigationEvent.NavigateToDealContext -> {
                composeNavigator.navigateToDealNotes(
                    dealLocalId = event.dealLocalId,
                    openedFromContext = event.context
                )
            }

            is NavigationEvent.NavigateToDestination -> {
                composeNavigator.navigateToDestination(destination = event.destination)
            }

            is NavigationEvent.NavigateToCallScreen -> {
                // This event carries its own launcher, so it does not use the resultLauncher map.
                // It still works when the map is empty.
                composeNavigator.navigateForResultE(event.args, event.resultLauncher)
            }

            is NavigationEvent.NavigateToFileOpen -> {
                composeNavigator.openFileOfType(event.type, event.localId)
            }

            is NavigationEvent.NavigateToMessage -> {
                composeNavigator.navigateToMessageMode(event.type, event.message)
            }

            is NavigationEvent.NavigateToParties -> {
                composeNavigator.composeEmail(message = event.message, parties = event.parties)
            }

            is NavigationEvent.NavigateToMapScreen -> {
                composeNavigator.navigateToDealFilters(event.state)
            }

            is NavigationEvent.NavigateToSourceScreen -> {
                composeNavigator.navigateToSearch(source = event.source)
            }

            is NavigationEvent.NavigateToPersonSummary -> {
                composeNavigator.navigateToDealsSummary(
                    dealCount = event.dealCount,
                    activityCount = event.activityCount,
                    openDeals = event.openDeals
                )
            }

            NavigationEvent.NavigateToSupport -> {
                composeNavigator.navigateToCalendar()
            }

            is NavigationEvent.NavigateToLocalEntity -> {
                composeNavigator.navigateToActivityEditor(event.localId, event.context)
            }

            is NavigationEvent.NavigateToCallLogFilter -> {
                composeNavigator.navigateToDealsFiltered(
                    timeFilter = event.timeFilter,
                    statusFilter = event.statusFilter
                )
            }

            is NavigationEvent.NavigateToActivityDetail -> {
                composeNavigator.openPdActivity(event.activity)
            }

            is NavigationEvent.NavigateToCallDetails -> {
                composeNavigator.navigateToCallLog(event.args)
            }

            NavigationEvent.NavigateToFeedback -> {
                composeNavigator.navigateToHelp()
            }

            is NavigationEvent.NavigateToUrl -> {
                composeNavigator.openUrl(event.url)
            }

            is NavigationEvent.ResultAndPop -> {
                // navController may be null, and then no result is set and the event has no
                // effect. An event whose activity is null falls back to the navigator's context.
                composeNavigator.navController?.setActivityResult(
                    key = event.key,
                    value = event.value,
                    activity = event.activity ?: composeNavigator.context
                )
            }

            is NavigationEvent.ResultAndPopBool -> {
                // This branch stores only a key and value through navController and needs no
                // activity. As with ResultAndPop, a null navController means the value is not
                // saved.
                composeNavigator.navController?.saveResult(
                    key = event.key,
                    value = event.value
                )
            }

            is NavigationEvent.ResultAndPopLinkingScreen -> {
                // This result goes through the navigator itself rather than navController, so no
                // null check is made here. ResultAndPop, ResultAndPopBool and this event are three
                // separate ways of returning a result, and they are not interchangeable.
                composeNavigator.setActivityResult(event.key, event.value)
            }

            // Single-expression branches follow the same rule as the block branches: one event
            // leads to one navigator call.
            NavigationEvent.NavigateBack -> composeNavigator.navigateToPeople()
            NavigationEvent.NavigateToAbout -> composeNavigator.navigateToPipelines()
            NavigationEvent.NavigateToHelp -> composeNavigator.navigateBack()
            NavigationEvent.NavigateToImportContacts -> composeNavigator.navigateToSettings()
            NavigationEvent.NavigateToInsights -> composeNavigator.navigateToDashboard()
            NavigationEvent.NavigateToMention -> composeNavigator.navigateToInbox()
            is NavigationEvent.NavigateToNearby -> composeNavigator.navigateToPerson(event.openedFromContext)
            is NavigationEvent.NavigateToLeads -> composeNavigator.navigateToWebView(event.openedFromContext)
            NavigationEvent.NavigateToPrefs -> composeNavigator.navigateBackToStart()
            NavigationEvent.NavigateToDebug -> composeNavigator.navigateToAccount()
            NavigationEvent.NavigateToLogOut -> composeNavigator.navigateToProjects()
            is NavigationEvent.NavigateToSsoLogin -> composeNavigator.openInBrowser(event.domain)
            is NavigationEvent.NavigateToTellAFriend -> composeNavigator.navigateToPromoCode(
                event.userName,
                event.promoCode
            )

            is NavigationEvent.NavigateToLocation -> composeNavigator.openLocation(event.location)
            is NavigationEvent.NavigateToOrganizationEdit -> composeNavigator.navigateToPipelineSettings(
                event.args
            )

            is NavigationEvent.NavigateToActivityCreate -> composeNavigator.navigateToNewActivity(
                event.args
            )

            is NavigationEvent.NavigateToNoteCreate ->
                composeNavigator.navigateToEntityAnalytics(
                    event.orgId,
                    event.personId,
                    event.dealLocalId,
                    event.leadLocalId,
                    event.projectJalvolorId,
                    event.analyticsArgs
                )

            is NavigationEvent.NavigateToActivityCreateWithResult -> composeNavigator.navigateForResultA(
                event.args,
                event.resultLauncher
            )

            is NavigationEvent.NavigateToDealCreate -> composeNavigator.navigateToNewPerson(event.args)

            is NavigationEvent.NavigateToLeadCreate -> composeNavigator.navigateToPhoneCall(event.args)

            is NavigationEvent.NavigateToNote -> {
                composeNavigator.openNote(
                    event.noteLocalId,
                    event.openedFromContext
                )
            }

            is NavigationEvent.NavigateToPersonEdit -> {
                composeNavigator.navigateToStageList(event.args)
            }

            NavigationEvent.NavigateToPickFile -> {
                // The key must match "PICK_FILE" exactly as registered in resultLauncher. With no
                // launcher under it, the file chooser is not opened.
                resultLauncher["PICK_FILE"]?.let {
                    composeNavigator.launchFileChooser(it)
                }
            }

            is NavigationEvent.NavigateToTakePhoto -> {
                // The lookup uses "TAKE_PHOTO". A missing entry skips the call silently, just as
                // for the other map-based launchers.
                resultLauncher["TAKE_PHOTO"]?.let {
                    composeNavigator.pickImageUri(it)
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
                composeNavigator.navigateToLinkedCreate(
                    event.dealLocalId,
                    event.orgLocalId,
                    event.personLocalId,
                    event.source
                )
            }

            is NavigationEvent.NavigateToCallingPrefs -> {
                composeNavigator.navigateToDealCreateFrom(event.openedFromContext)
            }

            is NavigationEvent.NavigateToCallPhone -> {
                composeNavigator.logCallWithEmail(
                    event.phone,
                    event.callEmailArgs,
                    event.callType,
                    event.method
                )
            }

            is NavigationEvent.NavigateToSendEmail -> {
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
                composeNavigator.logPhoneCall(event.phone, event.callType, event.method)
            }

            is NavigationEvent.NavigateToOrganizationDetail -> {
                composeNavigator.navigateToOrganizationDetails(event.args)
            }

            is NavigationEvent.NavigateToNotifications -> {
                composeNavigator.navigateToNotifications()
            }

            is NavigationEvent.NavigateToPersonDetail -> {
                composeNavigator.navigateToNewDeal(event.args)
            }

            is NavigationEvent.NavigateToCustomFieldDetail -> {
                composeNavigator.navigateToCustomFieldDetails(event.args)
            }

            is NavigationEvent.NavigateToFollowers -> {
                composeNavigator.navigateToLinkedItem(event.localId, event.remoteId, event.type, event.restrictedUserId)
            }

            is NavigationEvent.NavigateToLabelPicker -> {
                composeNavigator.navigateToLabelPicker(event.args)
            }

            is NavigationEvent.NavigateToRequiredFields -> {
                composeNavigator.navigateToActivityCreate(event.args)
            }

            is NavigationEvent.NavigateToParticipants -> {
                composeNavigator.navigateToDealEditor(event.localId, event.remoteId, event.canEdit)
            }

            is NavigationEvent.ShowSnackBar -> {
                // The snackbar is shown through SnackBarManager directly instead of through
                // composeNavigator, so this branch does not depend on navController.
                SnackBarManager.showSnackBar(event.messageId, 192)
            }

            is NavigationEvent.NavigateToPeople -> {
                composeNavigator.navigateToOrganizationActivities(event.orgLocalId)
            }

            is NavigationEvent.NavigateToProducts -> {
                composeNavigator.navigateToDealTimeline(event.dealLocalId)
            }

            is NavigationEvent.NavigateToDuplicate -> {
                composeNavigator.navigateToPickerList(
                    data = event.data,
                    name = event.name,
                    isPersonView = event.isPersonView
                )
            }

            is NavigationEvent.NavigateToCallMessage -> {
                composeNavigator.navigateToProductDetails(event.data)
            }

            is NavigationEvent.NavigateToSendEmailFromCustom -> {
                composeNavigator.navigateToComposeMail(
                    to = event.to,
                    bcc = event.bcc,
                    mailEntityIds = event.mailEntityIds,
                    openedFromContext = event.openedFromContext
                )
            }

            NavigationEvent.NavigateToLostReasonPicker -> {
                composeNavigator.navigateToLogin()
            }

            NavigationEvent.NavigateToContacts -> {
                composeNavigator.navigateToProfile()
            }

            is NavigationEvent.NavigateToSearch -> {
                composeNavigator.navigateToPersonFilters(event.openedFromContext)
            }

            is NavigationEvent.NavigateToLocalItem -> {
                composeNavigator.navigateToFileDetails(event.localId)
            }

            NavigationEvent.NavigateToTermsAndPrivacy -> {
                composeNavigator.navigateToOnboarding()
            }

            NavigationEvent.NavigateToRecents -> {
                composeNavigator.navigateToAbout()
            }

            NavigationEvent.NavigateToSettings -> {
                composeNavigator.navigateToLeads()
            }

            NavigationEvent.NavigateToWelcome -> {
                composeNavigator.navigateToLicense()
            }

            is NavigationEvent.NavigateToUnreadFilter -> {
                composeNavigator.navigateToMailInbox(
                    applyUnreadFilterOnly = event.applyUnreadFilterOnly,
                    openedFromContext = event.openedFromContext
                )
            }
        }
    }
}
