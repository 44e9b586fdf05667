/*
 * Provides a class that implements the AppNavigator contract: it overrides that contract's
 * navigation, launch and result-setting members, and keeps the NavigationController it is built
 * with.
 */
package app.navigation

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AppCompatActivity
import app.analytics.CommentForNoteAnalyticsArgs
import app.analytics.NoteAnalyticsArgs
import app.calls.summary.CallProvider
import app.email.EmailMessage
import app.email.EmailThreadParties
import app.router.screen.Screen
import com.jalvolor.models.Suggestion
import com.jalvolor.ui.activities.fileopen.FileOpenState
import model.activity.ActivityModel
import model.communication.Email
import model.communication.PhoneNumber
import navigation.NavigationController
import router.args.ActivityDetailsArgs
import router.args.BusinessCardScannerInitArgs
import router.args.CallEmailArgs
import router.args.CallSummaryArgs
import router.args.CommentsForNoteInitArgs
import router.args.ContactArgs
import router.args.CustomFieldDetailsArgs
import router.args.DealDetailsInitArgs
import router.args.DealEditInitArgs
import router.args.EmailArgs
import router.args.LabelPickerArgs
import router.args.LeadDetailsInitArgs
import router.args.LeadEditInitArgs
import router.args.LeadLinkArgs
import router.args.LeadOwnerRef
import router.args.MailEntityIds
import router.args.NavigationArgs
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
 * The constructor parameter is declared as an overriding val, so the NavigationController passed
 * in is stored once and exposed read-only as AppNavigator's navController property. It cannot be
 * replaced after construction, so a new instance is needed to target a different controller.
 */
class NavControllerNavigator(
    override val navController: NavigationController
) : AppNavigator {

    override fun navigateToLeadLink(args: LeadLinkArgs) {
        TODO("Not yet implemented")
    }

    override fun navigateToActivityDetailsForResult(
        args: ActivityDetailsArgs,
        resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>
    ) {
        TODO("Not yet implemented")
    }

    override fun navigateToOrganizationDetails(organizationDetailsArgs: OrganizationDetailsArgs) {
        TODO("Not yet implemented")
    }

    override fun sendSms(phone: PhoneNumber) {
        TODO("Not yet implemented")
    }

    override fun openPdActivity(pdActivity: ActivityModel) {
        TODO("Not yet implemented")
    }

    override fun navigateToProjectTask(args: ProjectTaskInitArgs) {
        TODO("Not yet implemented")
    }

    override fun navigateToDestination(destination: Screen) {
        TODO("Not yet implemented")
    }

    override fun openLocation(location: String) {
        TODO("Not yet implemented")
    }

    override fun navigateToDealLinking(openedFromContext: String) {
        TODO("Not yet implemented")
    }

    override fun navigateToMailInbox(applyUnreadFilterOnly: Boolean, openedFromContext: String) {
        TODO("Not yet implemented")
    }

    override fun navigateToCalendar() {
        TODO("Not yet implemented")
    }

    override fun navigateToOrganizationLinking(openedFromContext: String) {
        TODO("Not yet implemented")
    }

    override fun navigateToLostReasonPicker() {
        TODO("Not yet implemented")
    }

    override fun navigateBack() {
        TODO("Not yet implemented")
    }

    override fun navigateToPersonDetails(args: PersonDetailsArgs) {
        TODO("Not yet implemented")
    }

    override fun navigateToDealNoteCreate(dealLocalId: Long) {
        TODO("Not yet implemented")
    }

    override fun navigateToNetworkErrors() {
        TODO("Not yet implemented")
    }

    override fun logOut() {
        TODO("Not yet implemented")
    }

    override fun setNavResult(key: String, value: LeadOwnerRef) {
        TODO("Not yet implemented")
    }

    override fun navigateToLabelPicker(labelPickerArgs: LabelPickerArgs) {
        TODO("Not yet implemented")
    }

    override fun navigateToOrganizationPeople(orgLocalId: Long) {
        TODO("Not yet implemented")
    }

    override fun launchFileChooser(resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
        TODO("Not yet implemented")
    }

    override fun launchCamera(resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>): Uri {
        TODO("Not yet implemented")
    }

    override fun navigateToMentionNotifications(source: String) {
        TODO("Not yet implemented")
    }

    override fun navigateToReports() {
        TODO("Not yet implemented")
    }

    override fun navigateToSearch(openedFromContext: String) {
        TODO("Not yet implemented")
    }

    override fun navigateToTimeline() {
        TODO("Not yet implemented")
    }

    override fun navigate(args: NavigationArgs) {
        TODO("Not yet implemented")
    }

    override fun navigateToLeadList(openedFromContext: String) {
        TODO("Not yet implemented")
    }

    override fun replyToParties(message: EmailMessage, parties: EmailThreadParties) {
        TODO("Not yet implemented")
    }

    override fun navigateToNotifications() {
        TODO("Not yet implemented")
    }

    override fun navigateToImportContacts() {
        TODO("Not yet implemented")
    }

    override fun navigateToDealParticipants(dealLocalId: Long, dealJalvolorId: Long?, canEdit: Boolean) {
        TODO("Not yet implemented")
    }

    override fun navigateToLeadDetails(lead: LeadDetailsInitArgs) {
        TODO("Not yet implemented")
    }

    override fun navigateToHelpAndFeedback() {
        TODO("Not yet implemented")
    }

    override fun navigateToCommentsForNote(
        initArgs: CommentsForNoteInitArgs,
        analyticsArgs: CommentForNoteAnalyticsArgs
    ) {
        TODO("Not yet implemented")
    }

    override fun openUrl(url: String) {
        TODO("Not yet implemented")
    }

    override fun navigateToOverdueItems(dealCount: Int, activityCount: Int, openDeals: Boolean) {
        TODO("Not yet implemented")
    }

    override fun navigateToContact(args: ContactArgs) {
        TODO("Not yet implemented")
    }

    override fun navigateToActivityDetailsByLocalId(localId: Long) {
        TODO("Not yet implemented")
    }

    override fun navigateToEmailCompose(email: Email, callEmailArgs: CallEmailArgs, openedFromContext: String) {
        TODO("Not yet implemented")
    }

    override fun navigateToMessageMode(mode: ReplyMode, message: EmailMessage) {
        TODO("Not yet implemented")
    }

    override fun navigateToPersonEditorForResult(
        args: PersonEditArgs,
        resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>
    ) {
        TODO("Not yet implemented")
    }

    override fun navigateToFiles(openedFromContext: String) {
        TODO("Not yet implemented")
    }

    override fun openMapLocation(latitude: Double, longitude: Double) {
        TODO("Not yet implemented")
    }

    override fun navigateToAbout() {
        TODO("Not yet implemented")
    }

    override fun navigateToSsoLogin(domain: String) {
        TODO("Not yet implemented")
    }

    override fun navigateToNoteCreate(
        orgId: Long?,
        personId: Long?,
        dealLocalId: Long?,
        leadLocalId: Long?,
        projectJalvolorId: Long?,
        analyticsArgs: NoteAnalyticsArgs
    ) {
        TODO("Not yet implemented")
    }

    override fun openFileOfType(type: FileOpenState, localId: Long) {
        TODO("Not yet implemented")
    }

    override fun navigateToFollowers(
        linkedLocalId: Long,
        linkedJalvolorId: Long?,
        linkedType: String,
        restrictedUsersIds: List<Long>
    ) {
        TODO("Not yet implemented")
    }

    override fun sharePromoCode(userName: String, promoCode: String) {
        TODO("Not yet implemented")
    }

    override fun navigateToEmail(emailArgs: EmailArgs) {
        TODO("Not yet implemented")
    }

    override fun navigateToGarsaNorScore(tag: String) {
        TODO("Not yet implemented")
    }

    override fun navigateToLeadEditForResult(
        args: LeadEditInitArgs,
        resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>
    ) {
        TODO("Not yet implemented")
    }

    override fun navigateToStageSelector(stageSelectorArgs: StageSelectorArgs) {
        TODO("Not yet implemented")
    }

    override fun navigateToPersonEditor(args: PersonEditArgs) {
        TODO("Not yet implemented")
    }

    override fun navigateUp() {
        TODO("Not yet implemented")
    }

    override fun navigateToUserPicker(args: UserPickerArgs) {
        TODO("Not yet implemented")
    }

    override fun navigateToOrganizationList() {
        TODO("Not yet implemented")
    }

    override fun navigateToActivityEditor(activityLocalId: Long, openedFromContext: String) {
        TODO("Not yet implemented")
    }

    override fun navigateToInboxWithEmailFilter() {
        TODO("Not yet implemented")
    }

    override fun openMapAddress(address: String) {
        TODO("Not yet implemented")
    }

    override fun navigateToDuplicates(data: List<Suggestion>, name: String, isPersonView: Boolean) {
        TODO("Not yet implemented")
    }

    override fun navigateToFocus() {
        TODO("Not yet implemented")
    }

    override fun navigateToBusinessCardEditor(
        initArgs: BusinessCardScannerInitArgs,
        resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>
    ) {
        TODO("Not yet implemented")
    }

    override val context: AppCompatActivity
        get() = TODO("Not yet implemented")

    override fun navigateToDealProducts(dealLocalId: Long) {
        TODO("Not yet implemented")
    }

    override fun navigateToDealAudioNoteRecorder(dealLocalId: Long) {
        TODO("Not yet implemented")
    }

    override fun navigateToCallSummary(
        args: CallSummaryArgs,
        resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>?
    ) {
        TODO("Not yet implemented")
    }

    override fun navigateToPersonCreate(openedFromContext: String) {
        TODO("Not yet implemented")
    }

    override fun navigateToComposeMail(
        to: String?,
        bcc: String?,
        mailEntityIds: MailEntityIds,
        openedFromContext: String
    ) {
        TODO("Not yet implemented")
    }

    override fun navigateToAudioNotePlayer(fileLocalId: Long, openedFromContext: String) {
        TODO("Not yet implemented")
    }

    override fun navigateToDealCreate(openedFromContext: String) {
        TODO("Not yet implemented")
    }

    override fun navigateToInboxWithUnreadLoading() {
        TODO("Not yet implemented")
    }

    override fun navigateToNoteEditor(noteLocalId: Long, openedFromContext: String) {
        TODO("Not yet implemented")
    }

    override fun setLongResult(key: String, value: Long?) {
        TODO("Not yet implemented")
    }

    override fun navigateToRequiredFields(args: RequiredFieldsScreenArgs) {
        TODO("Not yet implemented")
    }

    override fun navigateToOrganizationCreate(openedFromContext: String) {
        TODO("Not yet implemented")
    }

    override fun navigateToNotificationPreferences() {
        TODO("Not yet implemented")
    }

    override fun openWebsite() {
        TODO("Not yet implemented")
    }

    override fun navigateToExpectedDeals(openedFromContext: String) {
        TODO("Not yet implemented")
    }

    override fun navigateToPersonList(openedFromContext: String) {
        TODO("Not yet implemented")
    }

    override fun openFileDetails(
        fileLocalId: Long,
        activityForResult: ManagedActivityResultLauncher<Intent, ActivityResult>
    ) {
        TODO("Not yet implemented")
    }

    override fun navigateToDealDetails(dealDetailsInitArgs: DealDetailsInitArgs) {
        TODO("Not yet implemented")
    }

    override fun navigateToXiaomiInstructions() {
        TODO("Not yet implemented")
    }

    override fun navigateToOrganizationEditorForResult(
        args: OrganizationEditArgs,
        resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>
    ) {
        TODO("Not yet implemented")
    }

    override fun navigateToLeadEdit(args: LeadEditInitArgs) {
        TODO("Not yet implemented")
    }

    override fun navigateToStartDestination() {
        TODO("Not yet implemented")
    }

    override fun navigateToCustomFieldDetails(customFieldDetailsArgs: CustomFieldDetailsArgs) {
        TODO("Not yet implemented")
    }

    override fun showCallAndMessage(data: ShowCallAndMessageData) {
        TODO("Not yet implemented")
    }

    override fun navigateToPipelineSelector(args: PipelineSelectorArgs) {
        TODO("Not yet implemented")
    }

    override fun navigateToDealEdit(args: DealEditInitArgs) {
        TODO("Not yet implemented")
    }

    override fun navigateToProjectDetails(jalvolorId: Long?, openedFromContext: String, titleProvided: String?) {
        TODO("Not yet implemented")
    }

    override fun navigateToActivityDetails(args: ActivityDetailsArgs) {
        TODO("Not yet implemented")
    }

    override fun navigateToFilteredActivityList(timeFilter: Int, statusFilter: Boolean?) {
        TODO("Not yet implemented")
    }

    override fun navigateToOrganizations(openedFromContext: String) {
        TODO("Not yet implemented")
    }

    override fun navigateToAccount() {
        TODO("Not yet implemented")
    }

    override fun pickCurrency(
        currencyResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
        dealCurrency: String?
    ) {
        TODO("Not yet implemented")
    }

    override fun navigateToOrganizationEditor(args: OrganizationEditArgs) {
        TODO("Not yet implemented")
    }

    override fun startCall(phone: PhoneNumber, callType: CallProvider, method: String) {
        TODO("Not yet implemented")
    }

    override fun navigateToNewDealActivity(dealLocalId: Long) {
        TODO("Not yet implemented")
    }

    override fun handlePhoneClick(
        phone: PhoneNumber,
        callEmailArgs: CallEmailArgs,
        callType: CallProvider,
        method: String
    ) {
        TODO("Not yet implemented")
    }

    override fun navigateToDeal(dealLocalId: Long, openedFromContext: String) {
        TODO("Not yet implemented")
    }

    override fun navigateToAudioNoteRecorder(dealLocalId: Long?, orgLocalId: Long?, personLocalId: Long?, source: String) {
        TODO("Not yet implemented")
    }
}
