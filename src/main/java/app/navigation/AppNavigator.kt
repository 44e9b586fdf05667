/*
 * Declares the navigation operations screens call: in-app destinations, outside actions such as
 * calls, SMS, maps and URLs, pickers, and screens launched for a result. Methods ending in
 * ForResult, and pickCurrency, take a ManagedActivityResultLauncher, so the ActivityResult goes
 * back to the Compose code that registered it. navigateBackWithResult instead hands a true flag to
 * the previous back stack entry's saved state. The interface exposes a nullable navController and
 * an AppCompatActivity context. navigateBackWithResult is the only method with a body, and it
 * relies on navController and navigateBack alone.
 */
package app.navigation

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavHostController
import app.analytics.CommentForNoteAnalyticsArgs
import app.analytics.NoteAnalyticsArgs
import app.calls.summary.CallProvider
import app.email.EmailMessage
import app.email.EmailThreadParties
import app.router.screen.Screen
import com.jalvolor.models.Suggestion
import com.jalvolor.ui.activities.fileopen.FileOpenState
import app.activity5.Activity2
import app.navigation2.RelatedPdActivityListArgs
import model.communication.Email
import model.communication.PhoneNumber
import router.args.ActivityDetailsArgs
import router.args.BusinessCardScannerInitArgs
import router.args.CallEmailArgs
import router.args.CommentsForNoteInitArgs
import router.args.CustomFieldDetailsArgs
import router.args.DealDetailsInitArgs
import router.args.DealEditInitArgs
import router.args.EmailArgs
import router.args.EmailTemplatesArgs
import router.args.LabelPickerArgs
import router.args.LeadDetailsInitArgs
import router.args.LeadEditInitArgs
import router.args.LeadLinkArgs
import router.args.LinkingResultArgs
import router.args.MailDetailInitArgs
import router.args.MailEntityIds
import router.args.OrganizationDetailsArgs
import router.args.OrganizationEditArgs
import router.args.PersonDetailsArgs
import router.args.PersonEditArgs
import router.args.PipelineSelectorArgs
import router.args.ProjectTaskInitArgs
import router.args.RequiredFieldsScreenArgs
import router.args.ShowCallAndMessageData
import router.args.StageSelectorArgs
import router.args.UserPickerArgs

interface AppNavigator {
    /**
     * Nullable; when it is null, navigateBackWithResult stores nothing and only calls
     * navigateBack.
     */
    val navController: NavHostController?

    val context: AppCompatActivity

    fun navigateToDealDetails(dealDetailsInitArgs: DealDetailsInitArgs)

    /**
     * Both ids are passed because dealJalvolorId may be null, while dealLocalId is always present.
     */
    fun navigateToDealParticipants(dealLocalId: Long, dealJalvolorId: Long?, canEdit: Boolean)
    fun navigateToCommentsForNote(
        initArgs: CommentsForNoteInitArgs,
        analyticsArgs: CommentForNoteAnalyticsArgs
    )

    fun navigateToCallingPreferences(openedFromContext: String)

    fun navigateToDealAudioNoteRecorder(dealLocalId: Long)
    fun navigateToNewDealActivity(dealLocalId: Long)
    /**
     * Overloaded by navigateToDealEdit(args) below; this form takes only the local id and a source
     * context string.
     */
    fun navigateToDealEdit(dealLocalId: Long, openedFromContext: String)
    fun navigateToDealProducts(dealLocalId: Long)

    fun navigateToOverdueItems(dealCount: Int, activityCount: Int, openDeals: Boolean)

    fun navigateToPersonDetails(args: PersonDetailsArgs)

    fun navigateToMailDetail(args: MailDetailInitArgs)

    fun navigateToOrganizationDetails(organizationDetailsArgs: OrganizationDetailsArgs)

    fun navigateToOrganizationPeople(orgLocalId: Long)

    fun navigateToDealEdit(args: DealEditInitArgs)

    fun navigateToSearch(openedFromContext: String)

    /**
     * The launcher belongs to the caller, so the returned ActivityResult reaches that caller's
     * registered callback, not the navigator.
     */
    fun navigateToActivityDetailsForResult(args: ActivityDetailsArgs, resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>)

    fun navigateToRequiredFields(args: RequiredFieldsScreenArgs)

    fun navigateToActivityDetails(args: ActivityDetailsArgs)
    fun navigateToActivityEditor(
        activityLocalId: Long,
        openedFromContext: String
    )

    fun navigateToExpectedDeals(openedFromContext: String)

    /**
     * Result counterpart of navigateToLeadEdit below: same args, plus the launcher that receives
     * the outcome.
     */
    fun navigateToLeadEditForResult(
        args: LeadEditInitArgs,
        resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>
    )

    fun navigateToLeadEdit(args: LeadEditInitArgs)

    fun navigateToLeadDetails(leadDetailsInitArgs: LeadDetailsInitArgs)

    /**
     * method is a free-form String passed next to the CallProvider choice; handlePhoneClick takes
     * the same pair plus CallEmailArgs.
     */
    fun startCall(phone: PhoneNumber, callType: CallProvider, method: String)

    fun sendSms(phone: PhoneNumber)

    fun openMapAddress(address: String)

    fun sharePromoCode(userName: String, promoCode: String)

    fun navigateToBusinessCardScanner(args: BusinessCardScannerInitArgs)

    fun openLocation(location: String)

    fun openUrl(url: String)

    /**
     * Overloaded by the parameterless navigateToMentionNotifications further down; this form also
     * carries a source string.
     */
    fun navigateToMentionNotifications(source: String)

    fun navigateToInsightsEditor()

    fun navigateToNotifications()

    fun navigateToImportContacts()

    fun navigateToOrganizationLinking(openedFromContext: String)

    fun navigateToAccount()

    fun openWebsite()

    fun navigateToFocus()

    fun navigateToXiaomiInstructions()

    fun navigateToLeadList(openedFromContext: String)

    fun navigateToPersonLinking(openedFromContext: String)

    fun navigateToProjectList(openedFromContext: String)

    fun navigateToActivityDetailsByLocalId(localId: Long)

    /**
     * Same launcher pattern as navigateToActivityDetailsForResult, keyed only by the file's local
     * id.
     */
    fun navigateToFileOpenForResult(fileLocalId: Long, resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>)

    fun openFileOfType(type: FileOpenState, localId: Long)

    fun openNote(noteLocalId: Long, openedFromContext: String)

    fun navigateToEmailTemplates(args: EmailTemplatesArgs)

    fun navigateToNearby(openedFromContext: String)

    fun navigateToDealNoteCreate(dealLocalId: Long)

    fun handlePhoneClick(
        phone: PhoneNumber,
        callEmailArgs: CallEmailArgs,
        callType: CallProvider,
        method: String
    )

    /**
     * to and bcc are nullable Strings, unlike navigateToEmailCompose, which takes a typed Email
     * value.
     */
    fun navigateToComposeMail(
        to: String?,
        bcc: String?,
        mailEntityIds: MailEntityIds,
        openedFromContext: String
    )

    fun navigateToEmail(emailArgs: EmailArgs)

    fun navigateToEmailCompose(
        email: Email,
        callEmailArgs: CallEmailArgs,
        openedFromContext: String
    )

    fun replyToParties(message: EmailMessage, parties: EmailThreadParties)
    fun navigateToOrganizationCreate(openedFromContext: String)
    fun navigateToMailInbox(
        applyUnreadFilterOnly: Boolean,
        openedFromContext: String
    )

    fun navigateToPersonCreate(openedFromContext: String)

    fun navigateToMessageMode(mode: ReplyMode, message: EmailMessage)

    fun navigateToDestination(destination: Screen)

    fun navigateToHelpAndFeedback()

    /** Leaves this screen; the screen below reads true under [tag] from its saved state. */
    fun navigateBackWithResult(tag: String) {
        // The flag is written to previousBackStackEntry before navigateBack runs, because after
        // the current entry is popped, previousBackStackEntry points one level lower and the flag
        // would reach the wrong screen. If navController, the previous entry or its handle is
        // null, the safe calls skip the write, but navigateBack still runs.
        navController?.previousBackStackEntry?.savedStateHandle?.set(tag, true)
        navigateBack()
    }

    fun navigateToPreferences()

    fun navigateToLostReasonPicker()

    /**
     * The only method here that returns a value; the Uri is nullable, so callers must handle null.
     */
    fun launchCamera(resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>): Uri?
    fun launchFileChooser(resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>)

    fun navigateToNetworkErrors()
    fun logOut()
    fun navigateToCalendar()
    fun navigateToMentionNotifications()
    fun navigateBack()
    /**
     * Kept separate from navigateBack; navigateBackWithResult calls navigateBack, never
     * navigateUp.
     */
    fun navigateUp()
    fun navigateToQuickAddActivity()
    /**
     * statusFilter is a nullable Boolean, so it carries three states: true, false or null.
     */
    fun navigateToFilteredActivityList(timeFilter: Int, statusFilter: Boolean?)

    fun navigateToAbout()

    fun navigateToPersonEdit(args: PersonEditArgs)

    fun navigateToPipelineSelector(args: PipelineSelectorArgs)

    fun navigateToUserPicker(args: UserPickerArgs)

    fun navigateToCustomFieldDetails(customFieldDetailsArgs: CustomFieldDetailsArgs)

    fun navigateToLabelPicker(labelPickerArgs: LabelPickerArgs)

    fun navigateToDuplicates(data: List<Suggestion>, name: String, isPersonView: Boolean)

    /**
     * dealCurrency may be null; the picked currency comes back through currencyResult, not a
     * return value.
     */
    fun pickCurrency(currencyResult: ManagedActivityResultLauncher<Intent, ActivityResult>, dealCurrency: String?)

    fun navigateToOrganizationEdit(args: OrganizationEditArgs)

    fun navigateToStageSelector(stageSelectorArgs: StageSelectorArgs)

    fun navigateToPersonEditForResult(
        args: PersonEditArgs,
        resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>
    )

    fun navigateToLeadConversionForResult(
        initArgs: LeadLinkArgs,
        resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>
    )

    fun navigateToOrganizationEditForResult(
        args: OrganizationEditArgs,
        resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>
    )

    fun setActivityResult(key: String, value: LinkingResultArgs)
    /**
     * Unlike setActivityResult, this accepts null, so null itself can be sent under the key.
     */
    fun setLongResult(key: String, value: Long?)

    /**
     * The only ForResult method whose launcher is nullable, so the call summary can open with no
     * receiver for its result.
     */
    fun navigateToCallSummaryForResult(
        args: RelatedPdActivityListArgs,
        resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>?
    )

    fun navigateToSignUpSoftBlocker()

    fun navigateToDealLinking(openedFromContext: String)

    fun showCallAndMessage(data: ShowCallAndMessageData)

    fun navigateToSsoLogin(domain: String)

    fun openPdActivity(pdActivity: Activity2)

    /**
     * restrictedUsersIds is nullable, so null and an empty list are distinct inputs.
     */
    fun navigateToFollowers(linkedLocalId: Long, linkedJalvolorId: Long?, linkedType: String, restrictedUsersIds: List<Long>?)

    fun openMapLocation(latitude: Double, longitude: Double)

    fun navigateToProjectTask(args: ProjectTaskInitArgs)

    /**
     * titleProvided defaults to null, so callers may leave it out; jalvolorId is nullable as well.
     */
    fun navigateToProjectDetails(jalvolorId: Long?, openedFromContext: String, titleProvided: String? = null)

    fun navigateToAudioNotePlayer(fileLocalId: Long, openedFromContext: String)

    /**
     * All three entity ids are nullable; source is the only required argument.
     */
    fun navigateToAudioNoteRecorder(dealLocalId: Long?, orgLocalId: Long?, personLocalId: Long?, source: String)

    fun navigateToGarsaNorScore(tag: String)

    /**
     * Every entity id is nullable; analyticsArgs is the only non-null parameter.
     */
    fun navigateToNoteCreate(
        orgId: Long?,
        personId: Long?,
        dealLocalId: Long?,
        leadLocalId: Long?,
        projectJalvolorId: Long?,
        analyticsArgs: NoteAnalyticsArgs
    )

    fun navigateToNotificationPreferences()

    fun navigateToInsights()
}
