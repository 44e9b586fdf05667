/*
 * Implements the app's Navigator contract on top of one AppCompatActivity and an optional
 * NavHostController. Compose destinations go through the private navigateTo helper. That helper
 * pushes a Screen onto the controller when there is one, and otherwise starts
 * ComposeNavigationActivity to host it. Older screens are opened with explicit intents, static
 * launcher helpers, or dialog fragments shown in the activity's supportFragmentManager. Results
 * come back through a caller-supplied ManagedActivityResultLauncher or through setActivityResult
 * and setLongResult. Shared services are resolved lazily from the Kodein container, while per-call
 * helpers are pulled with di.direct, and remote-config flags pick between Compose and legacy
 * screens for lead edit and mail.
 */
package com.jalvolor.navigation

import com.jalvolor.models.PersonDuplicate
import app.activity5.Activity2 as PdActivity
import app.activity3.ActivityDataSource
import com.jalvolor.analytics.AnalyticsManager
import app.analytics.CommentForNoteAnalyticsArgs
import app.analytics.MentionNotificationsAnalyticsArgs
import app.analytics.NoteAnalyticsArgs
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.navigation.NavHostController
import app.calls.summary.CallProvider
import com.jalvolor.base.presentation.currency.CurrencyActivity
import com.jalvolor.base.presentation.utils.CallActionsProvider as CallUtils
import com.jalvolor.base.presentation.utils.MailLauncher as MailUtils
import com.jalvolor.base.presentation.utils.OnPhoneClickData
import com.jalvolor.common.util.ClipboardUtils
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.commonfeatures.duplicatecheck.DuplicateActivity
import com.jalvolor.commonfeatures.followers.FollowersActivity
import com.jalvolor.commonfeatures.importcontacts.ImportContactsActivity
import com.jalvolor.commonfeatures.importcontacts.service.ContactImportRunner as ImportContactService
import com.jalvolor.commonfeatures.onboarding.SignUpSoftBlockerActivity
import com.jalvolor.insights.presentation.InsightsActivity
import com.jalvolor.mentions.and.comments.notifications.presentation.screen.list.MentionNotificationsActivity
import com.jalvolor.models.SearchEntity
import com.jalvolor.models.Suggestion
import com.jalvolor.networkerrors.presentation.NetworkErrorsActivity
import com.jalvolor.note.comments.presentation.screen.CommentsForNoteActivity
import com.jalvolor.organization.presentation.edit.OrganizationEditActivity
import com.jalvolor.person.presentation.edit.PersonEditActivity
import com.jalvolor.preferences.presentation.ui.AboutJalvolorActivity
import com.jalvolor.preferences.presentation.ui.HelpAndFeedbackActivity
import com.jalvolor.presentation.leads.convert.to.deal.TaltaTraToDealActivity
import com.jalvolor.presentation.leads.editing.LeadEditActivity
import com.jalvolor.presentation.overdue.OverdueItemsActivityFeature
import com.jalvolor.repositories.DealRepository
import com.jalvolor.sharedpreferences.main.SessionPrefs
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import com.jalvolor.ui.activities.activitydetail.ActivityDetailLauncher
import com.jalvolor.ui.activities.activitydetail.PdActivityDetailActivity
import com.jalvolor.ui.activities.calendar.CalendarActivity
import com.jalvolor.ui.activities.callsummary.CallSummaryFragment
import com.jalvolor.ui.activities.dealparticipants.DealParticipantsActivity
import com.jalvolor.ui.activities.emailreader.ui.messages.EmailMessagesActivity
import com.jalvolor.ui.activities.emailreader.ui.threads.EmailThreadsActivity
import com.jalvolor.ui.activities.fileopen.FileOpenActivity
import com.jalvolor.ui.activities.fileopen.FileOpenState
import com.jalvolor.ui.activities.note.NoteCreateActivity
import com.jalvolor.ui.activities.note.NoteUpdateActivity
import com.jalvolor.ui.activities.sso.SsoLoginActivity
import com.jalvolor.ui.compose.ComposeNavigationActivity
import com.jalvolor.ui.fragments.audionotes.AudioNotePlayingFragment
import com.jalvolor.ui.fragments.audionotes.AudioNoteRecordingFragment
import com.jalvolor.uikit.compose.finishActivity
import com.jalvolor.uikit.compose.setActivityResultLong
import com.jalvolor.util.CameraUtil
import com.jalvolor.util.DateFormatter
import com.jalvolor.util.openMapAddress
import com.jalvolor.util.openSmsApp
import com.jalvolor.utils.PollingController as IntercomUtil
import com.jalvolor.utils.LogoutManager as LogOutUtils
import model.communication.Email
import model.communication.PhoneNumber
import app.mail2.EmailComposer
import app.email.EmailMessage
import app.email.EmailThreadParties
import initargs.putAnalyticsArgs
import initargs.putInitArgs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.mail.messages.DefaultMailActions
import router.args.ActivityDetailsArgs
import router.args.CallEmailArgs
import router.args.CallSummaryArgs
import router.args.CommentsForNoteInitArgs
import router.args.EmailTemplatesArgs as ContactArgs
import router.args.ContactMethod
import router.args.CurrencyScreenArgs
import router.args.CustomFieldDetailsArgs
import router.args.DealDetailsInitArgs
import router.args.DealEditInitArgs
import router.args.EmailArgs
import router.args.BusinessCardScannerInitArgs
import router.args.ItemOpenSource
import router.args.LabelPickerArgs
import router.args.LeadDetailsInitArgs
import router.args.LeadEditInitArgs
import router.args.LeadLinkArgs
import router.args.LeadListInitArgs
import router.args.LinkingArgs
import router.args.LinkingResultArgs
import router.args.MailDetailInitArgs
import router.args.MailEntityIds
import router.args.MailListInitArgs
import router.args.NearbyInitArgs
import router.args.OrganizationDetailsArgs
import router.args.OrganizationEditArgs
import router.args.OverdueItemArgs
import router.args.PersonDetailsArgs
import router.args.PersonEditArgs
import router.args.UserPickerArgs
import router.args.PipelineSelectorArgs
import router.args.ProjectDetailsInitArgs
import router.args.ProjectListInitArgs
import router.args.ProjectTaskInitArgs
import router.args.RequiredFieldsScreenArgs
import router.args.SearchArgs
import router.args.ShowCallAndMessageData
import router.args.StageSelectorArgs
import app.navigation.AppNavigator as Navigator
import app.navigation.ReplyMode
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import remoteconfig.RemoteConfig
import resources.R
import app.router.screen.Screen
import app.session.SessionDependencies
import snackbar.SnackBarManager

/**
 * The context has to be an AppCompatActivity because methods here use its supportFragmentManager,
 * setResult and finish. A null navController means the caller is not inside a NavHost, so Compose
 * screens open in a new hosting activity instead.
 */
class AppNavigator(
    override val context: AppCompatActivity,
    override val navController: NavHostController?,
    val di: DI,
) : Navigator {
    /**
     * The by di.instance() delegates resolve from the container on first access, not when the
     * navigator is built, so a missing binding fails only when a method first reads that property.
     */
    val sessionPrefs: SessionPrefs by di.instance()
    val remoteConfig: RemoteConfig by di.instance()
    private val sharedSessionPrefs: SharedSessionPrefs by di.instance()
    val analyticsManager: AnalyticsManager by di.instance()
    val mailUtils: MailUtils by di.instance()
    val callUtils: CallUtils by di.instance()
    val importContactService: ImportContactService by di.instance()
    val intercomUtil: IntercomUtil by di.instance()
    val logOutUtils: LogOutUtils by di.instance()

    /**
     * Every Screen-based method funnels through here. With a controller the destination is pushed
     * onto the current back stack. Without one, ComposeNavigationActivity is started with a
     * request code and the destination, so a result can reach the activity in context.
     */
    private fun navigateTo(
        destination: Screen,
        navController: NavHostController?,
    ) {
        if (navController != null) {
            destination.navigate(navController)
        } else {
            ComposeNavigationActivity.startWithRequestCode(context, destination)
        }
    }

    override fun navigateToFileOpenForResult(
        fileLocalId: Long,
        resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    ) {
        // The file screen is launched before tracking, and the open event always uses the fixed
        // context "timeline", whatever screen called this.
        resultLauncher.launch(FileOpenActivity.createIntent(context, fileLocalId))
        analyticsManager.mail.trackOpen(openedFromContext = "timeline")
    }

    override fun navigateToDealDetails(dealDetailsInitArgs: DealDetailsInitArgs) {
        // The archive lookup needs the repository, so it runs on the IO dispatcher in a fresh,
        // unowned scope. Navigation below does not wait for it, and the analytics event may be
        // recorded after the screen is already shown.
        CoroutineScope(Dispatchers.IO).launch {
            val dealRepository = di.direct.instance<DealRepository>()
            val deal = dealRepository.getByLocalId(dealDetailsInitArgs.dealLocalId)
            // A deal that is not found is reported as not archived. For example, an unknown local
            // id makes getByLocalId return null, so isArchived becomes false.
            val isArchived = deal?.isArchived ?: false
            analyticsManager.navigation.onDealDetails(dealDetailsInitArgs.openedFromContext, isArchived)
        }
        navigateTo(Screen.DealDetails(dealDetailsInitArgs), navController)
    }

    override fun navigateToQuickAddActivity() {
        // Quick add always reports the trigger source as "activity list", even when called from
        // another screen.
        ActivityDetailLauncher.openWithTrigger(
            context,
            ItemOpenSource.QuickAdd,
            "activity list",
        )
    }

    override fun navigateToActivityDetailsForResult(
        args: ActivityDetailsArgs,
        resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    ) {
        val intent = Intent(context, PdActivityDetailActivity::class.java)
        // The ".init.args" key is also written by navigateToActivityDetails and
        // navigateToLeadEditForResult, so those activities read their args under this exact key.
        intent.putExtra(".init.args", args)
        resultLauncher.launch(intent)
    }

    override fun navigateToPersonEditForResult(
        args: PersonEditArgs,
        resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    ) {
        val intent = Intent(context, PersonEditActivity::class.java)
        // The key must match the one PersonEditActivity reads. navigateToPersonEdit writes the same
        // key for the same activity.
        intent.putExtra("PERSON_EDIT_ARGS", args)
        resultLauncher.launch(intent)
    }

    override fun navigateToLeadEditForResult(
        args: LeadEditInitArgs,
        resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    ) {
        val intent = Intent(context, LeadEditActivity::class.java)
        intent.putExtra(".init.args", args)
        resultLauncher.launch(intent)
    }

    override fun navigateToLeadConversionForResult(
        initArgs: LeadLinkArgs,
        resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    ) {
        val intent = Intent(context, TaltaTraToDealActivity::class.java)
        // Unlike the putExtra calls nearby, putInitArgs picks the extra key itself, so the
        // conversion activity must read args through the matching initargs helper.
        intent.putInitArgs(initArgs)
        resultLauncher.launch(intent)
    }

    override fun navigateToCallSummaryForResult(
        args: CallSummaryArgs,
        resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>?,
    ) {
        val intent =
            CallSummaryFragment
                .createIntent(
                    context,
                    args,
                    // Started for a result from the related list, so the summary can go back to it.
                    true,
                )
        // Without a launcher the summary is started as a plain activity, so no result comes back
        // to the caller.
        if (resultLauncher != null) {
            resultLauncher.launch(intent)
        } else {
            context.startActivity(intent)
        }
    }

    override fun navigateToOrganizationEditForResult(
        args: OrganizationEditArgs,
        resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    ) {
        val intent = Intent(context, OrganizationEditActivity::class.java)
        // The key must match the one OrganizationEditActivity reads. navigateToOrganizationEdit
        // writes the same key.
        intent.putExtra("ORGANIZATION_EDIT_ARGS", args)
        resultLauncher.launch(intent)
    }

    override fun navigateToLeadEdit(args: LeadEditInitArgs) {
        // This remote-config flag picks the Compose lead editor, pushed through navigateTo, or the
        // legacy LeadEditActivity. Both branches get the same args object.
        if (remoteConfig.isEnabled("android_enable_lead_edit_compose")) {
            navigateTo(Screen.LeadEdit(args), navController)
        } else {
            val intent = Intent(context, LeadEditActivity::class.java)
            intent.putInitArgs(args)
            // The legacy editor is started with request code 0 through ActivityCompat, so any
            // result is delivered to the activity in context and not to a Compose launcher.
            ActivityCompat.startActivityForResult(context, intent, 0, null)
        }
    }

    override fun navigateToExpectedDeals(openedFromContext: String) {
        navigateTo(Screen.ExpectedDeals(openedFromContext), navController)
    }

    override fun navigateToRequiredFields(args: RequiredFieldsScreenArgs) {
        navigateTo(Screen.RequiredFieldsScreen(args), navController)
    }

    override fun navigateToProjectList(openedFromContext: String) {
        navigateTo(Screen.ProjectList(ProjectListInitArgs(openedFromContext)), navController)
    }

    override fun navigateToActivityDetails(args: ActivityDetailsArgs) {
        val intent =
            Intent(context, PdActivityDetailActivity::class.java).apply {
                putExtra(".init.args", args)
            }
        context.startActivity(intent)
    }

    override fun navigateToDestination(destination: Screen) {
        navigateTo(destination, navController)
    }

    override fun navigateToPersonEdit(args: PersonEditArgs) {
        val intent = Intent(context, PersonEditActivity::class.java)
        intent.putExtra("PERSON_EDIT_ARGS", args)
        context.startActivity(intent)
    }

    override fun navigateToSearch(openedFromContext: String) {
        // The opened-from string selects which entity the search starts on. For example, "lead
        // list" gives SearchEntity.LEAD, and any string not listed gives null, so SearchArgs gets
        // a null type while still carrying the original context string.
        val type =
            when (openedFromContext) {
                "pipeline view" -> {
                    SearchEntity.DEAL
                }

                "activity list" -> {
                    SearchEntity.ACTIVITY
                }

                "organization list" -> {
                    SearchEntity.ORGANIZATION
                }

                "person list" -> {
                    SearchEntity.PERSON
                }

                "project list" -> {
                    SearchEntity.PROJECT
                }

                "lead list" -> {
                    SearchEntity.LEAD
                }

                else -> {
                    null
                }
            }

        navigateTo(Screen.Search(SearchArgs(type?.toString(), openedFromContext)), navController)
    }

    override fun launchFileChooser(
        resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    ) {
        // Asks the system picker for any MIME type that can be opened as a stream and allows
        // several selections, so the result handed to the launcher may hold more than one item.
        val i =
            Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("*/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        resultLauncher.launch(i)
    }

    override fun setActivityResult(
        key: String,
        value: LinkingResultArgs,
    ) {
        // The result is first stored on the previous back-stack entry's savedStateHandle under the
        // given key, so a Compose caller in the same NavHost can read it after the pop below.
        navController?.previousBackStackEntry?.savedStateHandle?.set(key, value)

        // If the controller could pop, the caller is inside the same NavHost and the work ends
        // here. If there is no controller, or nothing left to pop, the screen is the activity's
        // own root, and the result is sent back as intent extras instead.
        if (navController?.navigateUp() == true) return

        // Legacy callers read the ids under these fixed keys, and the whole LinkingResultArgs is
        // also attached under "compose_activity_result" for callers that want the object.
        val resultData =
            Intent().apply {
                putExtra("compose_activity_result", value)
                putExtra("ORG_SQL_ID", value.orgLocalId)
                putExtra("PERSON_SQL_ID", value.personLocalId)
                // The deal id wins over the lead id. For example, dealLocalId 5 with leadLocalId 9
                // sends 5, and a null deal id with lead id 9 sends 9.
                putExtra(
                    "DEAL_LEAD_SQL_ID",
                    value.dealLocalId ?: value.leadLocalId,
                )
                // The type follows only dealLocalId, so "lead" is sent whenever the deal id is
                // null, even if the lead id is null as well.
                putExtra(
                    "SELECTED_ITEM_TYPE",
                    if (value.dealLocalId != null) {
                        "deal"
                    } else {
                        "lead"
                    },
                )
            }
        // RESULT_OK is set before finish so that the calling activity receives the extras when
        // this one closes.
        context.setResult(Activity.RESULT_OK, resultData)
        context.finish()
    }

    override fun navigateToOrganizationEdit(args: OrganizationEditArgs) {
        val intent = Intent(context, OrganizationEditActivity::class.java)
        intent.putExtra("ORGANIZATION_EDIT_ARGS", args)
        context.startActivity(intent)
    }

    override fun navigateToAccount() {
    }

    override fun navigateToPipelineSelector(args: PipelineSelectorArgs) {
        navigateTo(Screen.PipelineSelector(args), navController)
    }

    override fun navigateToCalendar() {
        // The calendar open is tracked with the fixed label "Calendar" before the activity starts.
        analyticsManager.calendar.trackOpened("Calendar")
        CalendarActivity.start(context)
    }

    override fun navigateToOverdueItems(
        dealCount: Int,
        activityCount: Int,
        openDeals: Boolean,
    ) {
        context.startActivity(
            Intent(context, OverdueItemsActivityFeature::class.java).apply {
                // OverdueItemArgs is built with activityCount first and dealCount second, which is
                // the reverse of this method's parameter order.
                putInitArgs(OverdueItemArgs(activityCount, dealCount, openDeals))
            },
        )
    }

    override fun navigateToEmailTemplates(args: ContactArgs) {
        navigateTo(Screen.EmailTemplates(args), navController)
    }

    override fun navigateToActivityDetailsByLocalId(localId: Long) {
        // Opens an activity already stored locally, addressed only by its local id, through the
        // shared launcher.
        ActivityDetailLauncher.openLocalActivity(context, localId)
    }

    override fun navigateUp() {
        // Does nothing when there is no controller. Unlike setActivityResult, it never finishes
        // the activity itself.
        navController?.navigateUp()
    }

    override fun navigateToCallingPreferences(openedFromContext: String) {
        navigateTo(Screen.PreferencesCalling(openedFromContext), navController)
    }

    override fun navigateToPersonDetails(args: PersonDetailsArgs) {
        navigateTo(Screen.PersonDetails(args), navController)
    }

    override fun navigateToDealNoteCreate(dealLocalId: Long) {
        // The note is always tied to the given deal, and its analytics context is fixed to "deal
        // detail".
        NoteCreateActivity
            .startForDeal(
                context,
                dealLocalId,
                NoteAnalyticsArgs("deal detail"),
            )
    }

    override fun navigateToStageSelector(stageSelectorArgs: StageSelectorArgs) {
        navigateTo(Screen.StagePickerScreen(stageSelectorArgs), navController)
    }

    override fun navigateToInsightsEditor() {
        navigateTo(Screen.InsightsEditor, navController)
    }

    override fun navigateBack() {
        // The controller, which may be null, and the activity are both handed to the uikit
        // finishActivity extension, which decides how to close the current screen.
        navController.finishActivity(context)
    }

    override fun navigateToSignUpSoftBlocker() {
        // The soft blocker is started with the value 200, passed straight to its start helper.
        SignUpSoftBlockerActivity.start(context, 200)
    }

    override fun navigateToPersonCreate(openedFromContext: String) {
        PersonEditActivity.launch(context, openedFromContext)
    }

    override fun navigateToNearby(openedFromContext: String) {
        navigateTo(Screen.NearbyScreen(NearbyInitArgs(openedFromContext)), navController)
    }

    override fun navigateToOrganizationDetails(organizationDetailsArgs: OrganizationDetailsArgs) {
        // The open is tracked with the caller's context before the details screen is pushed.
        analyticsManager.organization.trackOpened(organizationDetailsArgs.openedFromContext)
        navigateTo(Screen.OrgDetailsScreen(organizationDetailsArgs), navController)
    }

    override fun navigateToInsights() {
        val dashboardIntent = Intent(context, InsightsActivity::class.java)
        // The insights screen always gets "more view" under "context.arg", whichever screen calls
        // this.
        dashboardIntent.putExtra(
            "context.arg",
            "more view",
        )
        context.startActivity(dashboardIntent)
    }

    override fun navigateToNotifications() {
        // This only calls reset on intercomUtil and starts no screen.
        intercomUtil.reset()
    }

    override fun navigateToProjectTask(args: ProjectTaskInitArgs) {
        navigateTo(Screen.ProjectTask(args), navController)
    }

    override fun navigateToUserPicker(args: UserPickerArgs) {
        navigateTo(Screen.UserPicker(args), navController)
    }

    override fun navigateToBusinessCardScanner(args: BusinessCardScannerInitArgs) {
        navigateTo(Screen.BusinessCard(args), navController)
    }

    override fun setLongResult(
        key: String,
        value: Long?,
    ) {
        // The key, the value and the activity are handed to the uikit extension, which receives
        // the controller even when it is null.
        navController.setActivityResultLong(key, value, context)
    }

    override fun navigateToPreferences() {
        // The preferences event is tracked before the screen is pushed.
        analyticsManager.preferences.trackBackToStart()
        navigateTo(Screen.Preferences, navController)
    }

    override fun navigateToNotificationPreferences() {
        navigateTo(Screen.PreferencesNotification, navController)
    }

    override fun navigateToMentionNotifications() {
        val intent =
            Intent(context, MentionNotificationsActivity::class.java).apply {
                // This overload always uses "more view" as the analytics source. The overload
                // further down takes the source from its caller.
                putAnalyticsArgs(
                    MentionNotificationsAnalyticsArgs("more view"),
                )
            }
        context.startActivity(intent)
    }

    override fun navigateToImportContacts() {
        ImportContactsActivity.start(context)
    }

    override fun navigateToLeadList(openedFromContext: String) {
        navigateTo(Screen.LeadList(LeadListInitArgs(openedFromContext)), navController)
    }

    override fun navigateToOrganizationLinking(openedFromContext: String) {
        // The "org", "deal" and "person" type strings in the linking methods select what
        // LinkingScreen lists, and the selection comes back through setActivityResult.
        navigateTo(Screen.LinkingScreen(LinkingArgs("org", openedFromContext)), navController)
    }

    override fun showCallAndMessage(data: ShowCallAndMessageData) {
        // Call and message options are shown by callUtils on this activity's fragment manager, so
        // this must run while the activity can still show fragments.
        val fragmentManager = context.supportFragmentManager
        callUtils.showCallAndMessage(context, fragmentManager, data)
    }

    override fun navigateToProjectDetails(
        jalvolorId: Long?,
        openedFromContext: String,
        titleProvided: String?,
    ) {
        navigateTo(
            Screen.ProjectDetails(ProjectDetailsInitArgs(jalvolorId, openedFromContext, titleProvided)),
            navController,
        )
    }

    override fun navigateToFollowers(
        linkedLocalId: Long,
        linkedJalvolorId: Long?,
        linkedType: String,
        restrictedUsersIds: List<Long>?,
    ) {
        // A null restricted-users list is passed on as an empty list, so FollowersActivity never
        // receives null for it.
        FollowersActivity.start(
            context,
            analyticsManager,
            linkedLocalId,
            linkedJalvolorId,
            linkedType,
            restrictedUsersIds.orEmpty(),
        )
    }

    override fun openFileOfType(
        type: FileOpenState,
        localId: Long,
    ) {
        // The file opens from its local id, with null for the fourth argument and the analytics
        // manager passed through.
        FileOpenActivity.openFromFlow(
            context,
            type,
            localId,
            null,
            analyticsManager,
        )
    }

    override fun navigateToComposeMail(
        to: String?,
        bcc: String?,
        mailEntityIds: MailEntityIds,
        openedFromContext: String,
    ) {
        analyticsManager.mail.trackCompose(openedFromContext)
        // The navigator itself is handed to the mail helper, which may navigate back through it.
        // Compose tracking happens before the mail screen opens.
        mailUtils.launchMailWithNavigator(this, context, sessionPrefs, to, bcc, mailEntityIds)
    }

    override fun navigateToGarsaNorScore(tag: String) {
        navigateTo(Screen.GarsaNorScore(tag), navController)
    }

    override fun replyToParties(
        message: EmailMessage,
        parties: EmailThreadParties,
    ) {
        val resources = context.resources
        // The cc address is read from SelfStorage on every call, so a change to "user.cc.email"
        // applies to the next reply without rebuilding the navigator.
        val ccEmail = di.direct.instance<SelfStorage>().getString("user.cc.email")
        val dateFormatter = di.direct.instance<DateFormatter>()
        // navigateToMessageMode builds the same DefaultMailActions, with the date formatter passed
        // in as the locale helper.
        val mailActions =
            DefaultMailActions(
                sessionPrefs = sessionPrefs,
                resources = resources,
                ccEmail = ccEmail,
                localeHelper = dateFormatter,
                analyticsManager = analyticsManager,
            )
        mailActions.replyToParties(context, message, parties)
    }

    override fun navigateToMentionNotifications(source: String) {
        // The caller's source string becomes the analytics source, unlike the no-argument
        // overload, which always says "more view".
        val analyticsArgs = MentionNotificationsAnalyticsArgs(source)
        val intent =
            Intent(context, MentionNotificationsActivity::class.java).apply {
                putAnalyticsArgs(analyticsArgs)
            }
        context.startActivity(intent)
    }

    override fun navigateToFocus() {
        navigateTo(Screen.Focus, navController)
    }

    override fun navigateToMailInbox(
        applyUnreadFilterOnly: Boolean,
        openedFromContext: String,
    ) {
        // The same "android_mail_compose" flag also controls navigateToMailDetail, so the inbox
        // and the detail view switch between Compose and legacy together.
        if (remoteConfig.isEnabled("android_mail_compose")) {
            navigateTo(Screen.EmailList(MailListInitArgs(openedFromContext, applyUnreadFilterOnly)), navController)
        } else {
            EmailThreadsActivity.start(context, applyUnreadFilterOnly, openedFromContext)
        }
    }

    override fun navigateToOrganizationCreate(openedFromContext: String) {
        OrganizationEditActivity.start(context, openedFromContext)
    }

    override fun navigateToLabelPicker(labelPickerArgs: LabelPickerArgs) {
        navigateTo(Screen.LabelPickerScreen(labelPickerArgs), navController)
    }

    override fun navigateToLostReasonPicker() {
        navigateTo(Screen.LostReason, navController)
    }

    override fun handlePhoneClick(
        phone: PhoneNumber,
        callEmailArgs: CallEmailArgs,
        callType: CallProvider,
        method: String,
    ) {
        // A null phone value or a null opened-from context is passed as an empty string. The
        // dialog type is always CALL and isFromCustomField is always false on this path. The
        // linked activity, deal, org and lead ids are copied from callEmailArgs.
        val data =
            OnPhoneClickData(
                person = callEmailArgs.person,
                number = phone.value.orEmpty(),
                callContext = callEmailArgs.openedFromContext.orEmpty(),
                dialogType = ContactMethod.CALL,
                method = method,
                callType = callType,
                isFromCustomField = false,
                activityLocalId = callEmailArgs.activityLocalId,
                dealLocalId = callEmailArgs.dealSqlId,
                orgLocalId = callEmailArgs.orgLocalId,
                leadLocalId = callEmailArgs.leadLocalId,
            )
        callUtils.handlePhoneClick(context, data)
    }

    override fun startCall(
        phone: PhoneNumber,
        callType: CallProvider,
        method: String,
    ) {
        // Only the number, defaulting to empty, and the provider reach callUtils. The method
        // string is not passed on.
        callUtils.startCall(context, phone.value.orEmpty(), callType)
    }

    override fun navigateToEmail(emailArgs: EmailArgs) {
        mailUtils.launchMailIntent(
            context,
            toAddress = emailArgs.toAddress,
            bcc = emailArgs.bcc,
            subject = emailArgs.subject,
            content = emailArgs.content,
        )
    }

    override fun openLocation(location: String) {
        // Hands the free-text location to the openMapAddress extension. openMapAddress further
        // down builds its own map Uri instead.
        context.openMapAddress(location)
    }

    override fun openMapLocation(
        latitude: Double,
        longitude: Double,
    ) {
        // The coordinates are written with Kotlin's default Double formatting. For example, 52.5
        // and 13.4 give "geo:?q=52.5,13.4", which is started with ACTION_VIEW without first
        // checking for a handler.
        val geoUri = "geo:?q=$latitude,$longitude"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(geoUri))
        context.startActivity(intent)
    }

    override fun navigateToDuplicates(
        data: List<Suggestion>,
        name: String,
        isPersonView: Boolean,
    ) {
        // Each suggestion becomes one PersonDuplicate made of its title, subtitle, remote id and
        // picture url, and the list keeps the input order.
        val duplicates = data.map { PersonDuplicate(it.getTitle(), it.getSubTitle(), it.getRemoteId(), it.getPictureUrl()) }
        DuplicateActivity.start(context, duplicates, name, isPersonView)
    }

    override fun navigateToDealEdit(
        dealLocalId: Long,
        openedFromContext: String,
    ) {
        // Wraps the two values in DealEditInitArgs, so this overload opens the same Compose screen
        // as the one that takes the args object.
        navigateTo(
            Screen.DealEdit(
                DealEditInitArgs(dealLocalId = dealLocalId, openedFromContext = openedFromContext),
            ),
            navController,
        )
    }

    override fun openMapAddress(address: String) {
        // The address is turned into a map Uri by ClipboardUtils, and the intent is started
        // without checking that an app can handle it.
        val mapIntent =
            Intent(
                Intent.ACTION_VIEW,
                ClipboardUtils.getMapUriForAddress(address),
            )
        context.startActivity(mapIntent)
    }

    override fun navigateToLeadDetails(leadDetailsInitArgs: LeadDetailsInitArgs) {
        navigateTo(Screen.LeadDetails(leadDetailsInitArgs), navController)
    }

    override fun navigateToFilteredActivityList(
        timeFilter: Int,
        statusFilter: Boolean?,
    ) {
        val timelineFilterDelegate = di.direct.instance<ActivityDataSource>()
        // The filters are written into the shared ActivityDataSource before the list screen is
        // pushed, so the list reads them when it opens. Doing it the other way round could show
        // the list with its old filters.
        timelineFilterDelegate.setActivityFilters(timeFilter, statusFilter)
        navigateTo(Screen.ActivityList, navController)
    }

    override fun navigateToDealAudioNoteRecorder(dealLocalId: Long) {
        // The recorder is a dialog fragment with the fixed context "deal detail". The tag
        // "AUDIO_NOTE" is also used for the generic recorder and the player.
        AudioNoteRecordingFragment
            .newDealInstance(
                context = "deal detail",
                dealId = dealLocalId,
            ).show(context.supportFragmentManager, "AUDIO_NOTE")
    }

    override fun navigateToCommentsForNote(
        initArgs: CommentsForNoteInitArgs,
        analyticsArgs: CommentForNoteAnalyticsArgs,
    ) {
        val intent = Intent(context, CommentsForNoteActivity::class.java)
        // The init args and analytics args go in as separate extras through their own helpers, so
        // the comments screen reads each one on its own.
        intent.putInitArgs(initArgs)
        intent.putAnalyticsArgs(analyticsArgs)
        context.startActivity(intent)
    }

    override fun navigateToDealEdit(args: DealEditInitArgs) {
        navigateTo(Screen.DealEdit(args), navController)
    }

    override fun navigateToDealParticipants(
        dealLocalId: Long,
        dealJalvolorId: Long?,
        canEdit: Boolean,
    ) {
        // The analytics manager is passed to the participants screen along with the deal ids and
        // the canEdit flag.
        DealParticipantsActivity.start(
            context,
            dealLocalId,
            dealJalvolorId,
            analyticsManager,
            canEdit,
        )
    }

    override fun navigateToDealLinking(openedFromContext: String) {
        navigateTo(Screen.LinkingScreen(LinkingArgs("deal", openedFromContext)), navController)
    }

    override fun navigateToCustomFieldDetails(customFieldDetailsArgs: CustomFieldDetailsArgs) {
        navigateTo(
            Screen.CustomFieldDetails(customFieldDetailsArgs),
            navController,
        )
    }

    override fun navigateToPersonLinking(openedFromContext: String) {
        val args = LinkingArgs("person", openedFromContext)
        navigateTo(Screen.LinkingScreen(args), navController)
    }

    override fun openUrl(url: String) {
        // Urls without a known scheme are opened over https
        val modifiedUrl =
            if (Regex("^(?i:http|https|rtsp|ftp)://").containsMatchIn(url)) {
                url
            } else {
                "https://$url"
            }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(modifiedUrl))
        // If no installed app resolves the intent, nothing happens and nothing is shown to the
        // user.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }

    override fun navigateToDealProducts(dealLocalId: Long) {
        navigateTo(Screen.DealProductsWebView(dealLocalId), navController)
    }

    override fun pickCurrency(
        currencyResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
        dealCurrency: String?,
    ) {
        val args = CurrencyScreenArgs(dealCurrency)
        // The deal's current currency, possibly null, goes to the picker, and the chosen value
        // comes back through currencyResult.
        currencyResult.launch(CurrencyActivity.createIntent(context, args))
    }

    override fun openNote(
        noteLocalId: Long,
        openedFromContext: String,
    ) {
        // The opened-from string is used twice: as its own argument and inside NoteAnalyticsArgs.
        val analyticsArgs = NoteAnalyticsArgs(openedFromContext)
        NoteUpdateActivity.start(context, noteLocalId, openedFromContext, analyticsArgs)
    }

    override fun openPdActivity(pdActivity: PdActivity) {
        ActivityDetailLauncher.openForActivity(context, pdActivity)
    }

    override fun navigateToAudioNoteRecorder(
        dealLocalId: Long?,
        orgLocalId: Long?,
        personLocalId: Long?,
        source: String,
    ) {
        // Missing ids are sent as -1L. For example, only orgLocalId 7 gives dealId -1, personId -1
        // and companyId 7, with the caller's source as the context.
        AudioNoteRecordingFragment
            .newDealInstance(
                context = source,
                dealId = dealLocalId ?: -1L,
                personId = personLocalId ?: -1L,
                companyId = orgLocalId ?: -1L,
            ).show(context.supportFragmentManager, "AUDIO_NOTE")
    }

    override fun navigateToNewDealActivity(dealLocalId: Long) {
        // Opens a new activity linked to the deal, with the fixed context "deal detail" and the
        // value 515 as its resultCode.
        ActivityDetailLauncher.openWithLinks(
            context,
            dealId = dealLocalId,
            openedFromContext = "deal detail",
            resultCode = 515,
        )
    }

    override fun navigateToEmailCompose(
        email: Email,
        callEmailArgs: CallEmailArgs,
        openedFromContext: String,
    ) {
        // The ids mix remote and local values: the deal, person and org are remote ids, while the
        // lead is a local id. A null person gives a null personRemoteId.
        val sourceIds =
            MailEntityIds(
                dealRemoteId = callEmailArgs.dealRemoteId,
                leadLocalId = callEmailArgs.leadLocalId,
                personRemoteId = callEmailArgs.person?.id,
                orgRemoteId = callEmailArgs.orgRemoteId,
            )
        // The item mail address is built from the deal's remote id and the person's
        // dropBoxAddress, and either may be null.
        val itemMailAddress =
            mailUtils.buildDealMailAddress(
                callEmailArgs.dealRemoteId,
                callEmailArgs.person?.dropBoxAddress,
                sessionPrefs,
            )

        EmailComposer.openComposerNavigator(
            this,
            context,
            sessionPrefs,
            email.value,
            itemMailAddress,
            sourceIds,
        )
        // Compose is tracked after the composer opens here, while navigateToComposeMail tracks
        // before opening it.
        analyticsManager.mail.trackCompose(openedFromContext)
    }

    override fun navigateToMessageMode(
        mode: ReplyMode,
        message: EmailMessage,
    ) {
        val resources = context.resources
        // The mail actions are rebuilt on each call with the current cc address, the same way
        // replyToParties builds them.
        val ccEmail = di.direct.instance<SelfStorage>().getString("user.cc.email")
        val dateFormatter = di.direct.instance<DateFormatter>()
        val mailActions =
            DefaultMailActions(
                sessionPrefs = sessionPrefs,
                resources = resources,
                ccEmail = ccEmail,
                localeHelper = dateFormatter,
                analyticsManager = analyticsManager,
            )
        // Each of the three ReplyMode values maps to exactly one mail action on the freshly built
        // mailActions.
        when (mode) {
            ReplyMode.REPLY -> {
                mailActions.reply(context, message)
            }

            ReplyMode.REPLY_ALL -> {
                mailActions.replyAll(context, message)
            }

            ReplyMode.FORWARD -> {
                mailActions.forward(context, message)
            }
        }
    }

    override fun launchCamera(
        resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    ): Uri? {
        val cameraUtil = di.direct.instance<CameraUtil>()
        // Returns whatever Uri CameraUtil gives back, or null. The caller keeps it, since the
        // launcher result is delivered separately.
        return cameraUtil.launchCamera(context, resultLauncher, null)
    }

    override fun navigateToMailDetail(args: MailDetailInitArgs) {
        if (remoteConfig.isEnabled("android_mail_compose")) {
            navigateTo(Screen.EmailDetail(args), navController)
        } else {
            EmailMessagesActivity.start(
                context,
                threadId = args.mailThreadId,
                messageId = args.mailMessageId,
            )
        }
        // The mail open is tracked after either branch, so both Compose and legacy detail views
        // are counted the same way.
        analyticsManager.navigation.trackMailOpened(args.openedFromContext)
    }

    override fun navigateToAudioNotePlayer(
        fileLocalId: Long,
        openedFromContext: String,
    ) {
        AudioNotePlayingFragment
            .newInstance(fileLocalId, openedFromContext)
            .show(context.supportFragmentManager, "AUDIO_NOTE")
    }

    override fun openWebsite() {
        // The website url comes from string resources and is started with ACTION_VIEW, without the
        // handler check that openUrl does.
        val url = context.resources.getString(R.string.jalvolor_website_url)
        val i =
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(url),
            )
        context.startActivity(i)
    }

    override fun navigateToAbout() {
        AboutJalvolorActivity.launch(context)
    }

    override fun navigateToHelpAndFeedback() {
        analyticsManager.preferences.trackHelpOpened()
        HelpAndFeedbackActivity.launch(context)
    }

    override fun navigateToActivityEditor(
        activityLocalId: Long,
        openedFromContext: String,
    ) {
        // Opens an existing activity for editing by its local id, with the caller's context as the
        // source.
        ActivityDetailLauncher.openWithSource(
            context,
            activityLocalId,
            openedFromContext,
        )
    }

    override fun logOut() {
        val sessionDependencies = di.direct.instance<SessionDependencies>()
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Every notification this app has posted is cleared before the session is ended below.
        notificationManager.cancelAll()

        // The contact-import state is reset so that a later session does not see import progress
        // from this one.
        importContactService.importState.reset()
        // The logout goes through logOutUtils with this activity, true, and the current session id
        // from SessionDependencies. The completion callback does nothing.
        logOutUtils.logOut(context, true, sessionDependencies.sessionId) { }
    }

    override fun navigateToXiaomiInstructions() {
        navigateTo(Screen.XiaomiInstructions, navController)
    }

    override fun navigateToNetworkErrors() {
        val intent = Intent(context, NetworkErrorsActivity::class.java)
        context.startActivity(intent)
    }

    override fun navigateToSsoLogin(domain: String) {
        val urlTemplate = context.getString(R.string.pd_api_switch_company_url)
        // The domain is substituted into the format template from resources, and the resulting url
        // reaches SsoLoginActivity under "switch_company_url".
        val url = String.format(urlTemplate, domain)
        val intent =
            Intent(context, SsoLoginActivity::class.java).putExtra(
                "switch_company_url",
                url,
            )
        context.startActivity(intent)
    }

    override fun navigateToNoteCreate(
        orgId: Long?,
        personId: Long?,
        dealLocalId: Long?,
        leadLocalId: Long?,
        projectJalvolorId: Long?,
        analyticsArgs: NoteAnalyticsArgs,
    ) {
        // The first non-null id wins, in the order org, person, deal, lead, project. For example,
        // passing both orgId 3 and dealLocalId 8 opens a note for org 3. If every id is null, no
        // screen opens.
        if (orgId != null) {
            NoteCreateActivity.startForOrganization(context, orgId, analyticsArgs)
        } else if (personId != null) {
            NoteCreateActivity.startForPerson(context, personId, analyticsArgs)
        } else if (dealLocalId != null) {
            NoteCreateActivity.startForDeal(context, dealLocalId, analyticsArgs)
        } else if (leadLocalId != null) {
            NoteCreateActivity.startForLead(context, leadLocalId, analyticsArgs)
        } else if (projectJalvolorId != null) {
            NoteCreateActivity.startForProject(context, projectJalvolorId, analyticsArgs)
        }
    }

    override fun navigateToOrganizationPeople(orgLocalId: Long) {
        navigateTo(Screen.PeopleList(orgLocalId), navController)
    }

    override fun sharePromoCode(
        userName: String,
        promoCode: String,
    ) {
        val message = context.resources.getString(R.string.product_purchase_promo_share_message)
        // The first format argument is the discount text joined directly to the promo code, with
        // no separator added here. The user name is the second argument.
        val shareBody =
            String.format(
                message,
                context.resources.getString(R.string.promo_discount_42_off) + promoCode,
                userName,
            )

        val sharingIntent =
            Intent(Intent.ACTION_SEND).apply {
                setType("text/plain")
                putExtra(
                    Intent.EXTRA_SUBJECT,
                    context.resources.getString(R.string.product_purchase_promo_share_subject),
                )
                putExtra(Intent.EXTRA_TEXT, shareBody)
            }
        // The chooser title comes from resources, so the user picks the app that receives the
        // subject and body.
        context.startActivity(
            Intent.createChooser(
                sharingIntent,
                context.resources.getString(R.string.product_purchase_promo_share_intent),
            ),
        )
    }

    override fun sendSms(phone: PhoneNumber) {
        val result = context.openSmsApp(phone.value.orEmpty())
        // openSmsApp reports false when the SMS app could not be opened, and the user then sees
        // the cannot_execute_dialler_intent snackbar.
        if (!result) {
            SnackBarManager.showSnackBar(R.string.cannot_execute_dialler_intent)
        }
    }
}
