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

/**
 * The single contract for screen changes and actions that leave the app, so callers depend on this
 * interface and not on a concrete router.
 */
interface AppNavigator {
    val navController: NavHostController?

    val context: AppCompatActivity

    fun navigateToDealDetails(dealDetailsInitArgs: DealDetailsInitArgs)

    /**
     * Only the remote id is nullable, so the signature accepts a deal that is known only locally.
     */
    fun navigateToDealEditor(dealLocalId: Long, dealJalvolorId: Long?, canEdit: Boolean)
    fun navigateToNewDealWithAnalytics(
        initArgs: CommentsForNoteInitArgs,
        analyticsArgs: CommentForNoteAnalyticsArgs
    )

    fun navigateToDealCreateFrom(openedFromContext: String)

    fun navigateToDealActivities(dealLocalId: Long)
    fun navigateToDealFiles(dealLocalId: Long)
    fun navigateToDealNotes(dealLocalId: Long, openedFromContext: String)
    fun navigateToDealTimeline(dealLocalId: Long)

    fun navigateToDealsSummary(dealCount: Int, activityCount: Int, openDeals: Boolean)

    fun navigateToNewDeal(args: PersonDetailsArgs)

    fun navigateToDealFilters(args: MailDetailInitArgs)

    fun navigateToOrganizationDetails(organizationDetailsArgs: OrganizationDetailsArgs)

    fun navigateToOrganizationActivities(orgLocalId: Long)

    fun navigateToNewPerson(args: DealEditInitArgs)

    fun navigateToPersonFilters(openedFromContext: String)

    /**
     * Methods that take a launcher return nothing useful. The outcome comes back through the
     * launcher's callback, so the caller must keep that launcher registered until the result
     * arrives.
     */
    fun navigateForResultA(args: ActivityDetailsArgs, resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>)

    fun navigateToActivityCreate(args: RequiredFieldsScreenArgs)

    fun navigateToNewActivity(args: ActivityDetailsArgs)
    fun navigateToActivityEditor(
        activityLocalId: Long,
        openedFromContext: String
    )

    fun navigateToActivityList(openedFromContext: String)

    fun navigateForResultC(
        args: LeadEditInitArgs,
        resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>
    )

    fun navigateToPhoneCall(args: LeadEditInitArgs)

    fun navigateToLeadDetails(leadDetailsInitArgs: LeadDetailsInitArgs)

    fun logPhoneCall(phone: PhoneNumber, callType: CallProvider, method: String)

    fun dialPhone(phone: PhoneNumber)

    fun openMapAddress(address: String)

    fun navigateToPromoCode(userName: String, promoCode: String)

    fun navigateToCallLog(args: BusinessCardScannerInitArgs)

    fun openLocation(location: String)

    fun openUrl(url: String)

    fun navigateToSearch(source: String)

    fun navigateToProfile()

    fun navigateToNotifications()

    fun navigateToSettings()

    fun navigateToFilters(openedFromContext: String)

    fun navigateToAccount()

    fun navigateToAbout()

    fun navigateToHelp()

    fun navigateToLicense()

    fun navigateToWebView(openedFromContext: String)

    fun navigateToNotes(openedFromContext: String)

    fun navigateToFilesFromContext(openedFromContext: String)

    fun navigateToFileDetails(localId: Long)

    fun navigateForFileResult(fileLocalId: Long, activityForResult: ManagedActivityResultLauncher<Intent, ActivityResult>)

    fun openFileOfType(type: FileOpenState, localId: Long)

    fun openNote(noteLocalId: Long, openedFromContext: String)

    fun navigateToPersonPicker(args: EmailTemplatesArgs)

    fun navigateToPerson(openedFromContext: String)

    fun openDealDetailsByLocalId(dealLocalId: Long)

    fun logCallWithEmail(
        phone: PhoneNumber,
        callEmailArgs: CallEmailArgs,
        callType: CallProvider,
        method: String
    )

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

    fun composeEmail(message: EmailMessage, parties: EmailThreadParties)
    fun navigateToMailSettings(openedFromContext: String)
    fun navigateToMailInbox(
        applyUnreadFilterOnly: Boolean,
        openedFromContext: String
    )

    fun navigateToMessages(openedFromContext: String)

    fun navigateToMessageMode(mode: ReplyMode, message: EmailMessage)

    fun navigateToDestination(destination: Screen)

    fun navigateBack()

    /** Leaves this screen; the screen below reads true under [tag] from its saved state. */
    fun navigateBackWithResult(tag: String) {
        navController?.previousBackStackEntry?.savedStateHandle?.set(tag, true)
        navigateToPeople()
    }

    fun navigateBackToStart()

    fun navigateToLogin()

    /**
     * Unlike the other launcher methods, this one also returns a Uri directly, alongside the later
     * launcher result.
     */
    fun pickImageUri(resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>): Uri?
    fun launchFileChooser(resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>)

    fun navigateToCalendar()
    fun navigateToProjects()
    fun navigateToHome()
    fun navigateToInbox()
    fun navigateToPeople()
    fun navigateToDeals()
    fun navigateToActivities()
    /**
     * statusFilter is a nullable Boolean, so null, true and false are three distinct inputs.
     */
    fun navigateToDealsFiltered(timeFilter: Int, statusFilter: Boolean?)

    fun navigateToPipelines()

    fun navigateToStageList(args: PersonEditArgs)

    fun navigateToActivityFilters(args: PipelineSelectorArgs)

    fun navigateToUserPicker(args: UserPickerArgs)

    fun navigateToCustomFieldDetails(customFieldDetailsArgs: CustomFieldDetailsArgs)

    fun navigateToLabelPicker(labelPickerArgs: LabelPickerArgs)

    fun navigateToPickerList(data: List<Suggestion>, name: String, isPersonView: Boolean)

    fun pickCurrency(currencyResult: ManagedActivityResultLauncher<Intent, ActivityResult>, dealCurrency: String?)

    fun navigateToPipelineSettings(args: OrganizationEditArgs)

    fun navigateToStageSelector(stageSelectorArgs: StageSelectorArgs)

    fun navigateToPersonEditForResult(
        args: PersonEditArgs,
        resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>
    )

    fun navigateToCommentsForResult(
        initArgs: LeadLinkArgs,
        resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>
    )

    fun navigateToOrganizationEditForResult(
        args: OrganizationEditArgs,
        resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>
    )

    /**
     * Results are matched by key string, so the reading side must use the identical key. A null
     * Long is a permitted value.
     */
    fun setActivityResult(key: String, value: LinkingResultArgs)
    fun setLongResult(key: String, value: Long?)

    fun navigateForResultE(
        args: RelatedPdActivityListArgs,
        resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>?
    )

    fun navigateToLeads()

    fun navigateToProducts(openedFromContext: String)

    fun navigateToProductDetails(data: ShowCallAndMessageData)

    fun openInBrowser(domain: String)

    fun openPdActivity(pdActivity: Activity2)

    /**
     * restrictedUsersIds is nullable, so implementations receive null and an empty list as
     * different inputs.
     */
    fun navigateToLinkedItem(linkedLocalId: Long, linkedJalvolorId: Long?, linkedType: String, restrictedUsersIds: List<Long>?)

    fun openMapLocation(latitude: Double, longitude: Double)

    fun navigateToNoteEditor(args: ProjectTaskInitArgs)

    /**
     * Kotlin forbids overrides from redeclaring this default, so every implementation receives
     * null when callers omit titleProvided.
     */
    fun navigateToProjectDetails(jalvolorId: Long?, openedFromContext: String, titleProvided: String? = null)

    fun openFile(fileLocalId: Long, openedFromContext: String)

    /**
     * All three ids are optional. The signature accepts any combination, including all null.
     */
    fun navigateToLinkedCreate(dealLocalId: Long?, orgLocalId: Long?, personLocalId: Long?, source: String)

    fun navigateToTag(tag: String)

    /**
     * Every id here may be null. Only the analytics args are always required.
     */
    fun navigateToEntityAnalytics(
        orgId: Long?,
        personId: Long?,
        dealLocalId: Long?,
        leadLocalId: Long?,
        projectJalvolorId: Long?,
        analyticsArgs: NoteAnalyticsArgs
    )

    fun navigateToOnboarding()

    fun navigateToDashboard()
}
