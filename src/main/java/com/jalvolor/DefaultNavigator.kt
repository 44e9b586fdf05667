/*
 * Implements ScreenNavigator by turning each navigation request into an Android activity launch.
 * Most requests wrap their arguments in a Screen and hand it to ComposeNavigationActivity through
 * start, startWithFlags, startWithRequestCode or startForResult. The rest build an explicit Intent
 * for a dedicated activity, attach arguments with putInitArgs, and start it. Dependencies come
 * from the Kodein container given to the constructor, and for deal and organization details also
 * from the calling activity's own container. The fixed request codes are 11001, 16003, 17004,
 * 18005 and 9975, with 11001 shared by both label pickers; other methods pass the caller's code
 * through.
 */
package com.jalvolor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import analytics.AnalyticsManager
import analytics3.CrashReporter
import app.activity5.Activity2 as CoreActivity
import app.analytics.ActivityDetailAnalyticsArgs
import app.analytics.CommentForNoteAnalyticsArgs
import app.analytics.NoteAnalyticsArgs
import app.customfield2.CustomField
import app.navigation.AppNavigator
import app.navigation2.ScreenNavigator
import app.resources3.ResourceIds
import app.router.screen.Screen
import dialog.content.AnimatedDialogContent
import dialog.content.DialogContent
import dialog.content.FullDialogContent
import initargs.putAnalyticsArgs
import initargs.putInitArgs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import remoteconfig.RemoteConfig
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.on
import com.jalvolor.commonfeatures.solvinia.DataGatheringConsentActivity
import com.jalvolor.commonfeatures.forcedupdate.ForcedUpdateActivity
import com.jalvolor.commonfeatures.forcedupdate.SoftUpdateActivity
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.note.comments.presentation.screen.CommentsForNoteActivity
import com.jalvolor.pushsettings.presentation.sceen.settings.PushNotificationSettingActivity
import com.jalvolor.repositories.DealRepository
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import com.jalvolor.ui.activities.activitydetail.ActivityDetailLauncher
import com.jalvolor.ui.activities.login.LoginActivity
import com.jalvolor.ui.activities.note.NoteUpdateActivity
import com.jalvolor.ui.activities.slides.NotificationPermissionsActivity
import com.jalvolor.ui.activities.splash.SplashActivity
import com.jalvolor.ui.activities.welvevo.WelveVoActivity
import com.jalvolor.ui.activities.switchcompanydialog.SwitchCompanyDialog
import com.jalvolor.ui.compose.ComposeNavigationActivity
import com.jalvolor.utils.LogoutManager as LogOutUtils
import com.jalvolor.whatsnew.presentation.screen.single.SingleAnimationWhatsNewActivity
import com.jalvolor.whatsnew.presentation.screen.single.SingleImageWhatsNewActivity
import router.args.CommentsForNoteInitArgs
import router.args.EmailTemplatesArgs as ContactArgs
import router.args.DataGatheringConsentInitArgs
import router.args.DealDetailsInitArgs
import router.args.DealLeadLinkingInitArgs
import router.args.LabelPickerArgs
import router.args.LeadDetailsInitArgs
import router.args.LeadLabelsPickerInitArgs
import router.args.LinkingArgs
import router.args.OrganizationDetailsArgs
import router.args.PersonDetailsArgs
import router.args.PipelineSelectorArgs
import router.args.PushNotificationSettingsInitArgs
import router.args.WelveVoInitArgs
import router.args.UpdateNoteInitArgs
import router.args.toDetailsModel
import router.args.UserPickerArgs as SettingsType

/**
 * Keeps no navigation stack of its own: apart from currentScreen, every call starts an activity or
 * delegates to another navigator, launcher or logout helper.
 */
class DefaultNavigator(override val di: DI) : ScreenNavigator, DIAware {

    /**
     * Kodein resolves these delegated properties lazily from di on first read, so a missing
     * binding fails only when the property is first used, not when the navigator is built.
     */
    val analyticsManager: AnalyticsManager by instance()
    private val remoteConfig: RemoteConfig by instance()
    private val sharedSessionPrefs: SharedSessionPrefs by instance()
    val logOutUtils: LogOutUtils by instance()

    /** The screen the Compose shell shows last, as navigateTo recorded it. */
    var currentScreen: Screen? = null
        /**
         * Only navigateTo writes this, so outside code can read the last recorded screen but not
         * change it.
         */
        private set

    /** "app.router.screen.Screen.Pipeline/{id}" names Screen.Pipeline; only routes without arguments resolve. */
    override fun routeFor(route: String?): Screen? {
        // Strips any path and query, then keeps the last dotted segment. For example,
        // "app.router.screen.Screen.Pipeline/{id}?x=1" becomes
        // "app.router.screen.Screen.Pipeline", then "Pipeline". A null route returns null at once.
        val name = route?.substringBefore("/")?.substringBefore("?")?.substringAfterLast(".") ?: return null
        // Kotlin object declarations keep their singleton in a static INSTANCE field, so get(null)
        // returns that object. Data classes nested in Screen have no such field, and a non-Screen
        // value fails the safe cast, so both give null.
        return Screen::class.java.declaredClasses.firstOrNull { it.simpleName == name }
            ?.declaredFields?.firstOrNull { it.name == "INSTANCE" }?.get(null) as? Screen
    }

    override fun navigateTo(screen: Screen, fromNavController: Boolean) {
        // Only records the screen; this method starts no activity and shows no screen.
        currentScreen = screen
    }

    override fun showActivityFilters(supportFragmentManager: FragmentManager) {
        SwitchCompanyDialog().show(supportFragmentManager, "Company Switch")
    }

    override fun openLeadDetails(context: Context, leadDetailsInitArgs: LeadDetailsInitArgs) {
        ComposeNavigationActivity.start(context, Screen.LeadDetails(leadDetailsInitArgs))
    }

    override fun openDealDetailsScreen(
        activity: Activity,
        dealId: Long,
        openedFromContext: String,
        activitySqlId: Long,
        noteSqlId: Long,
        fromNotification: Boolean,
        fromMentionsPushNotification: Boolean
    ) {
        // Tracks whether the opened deal is archived; unresolved deals count as not archived
        CoroutineScope(Dispatchers.IO).launch {
            // The lookup runs on the IO dispatcher in a new scope, so the database read does not
            // block the caller. The result is null when the activity is not DIAware, the
            // repository resolves to null, or no deal has that local id.
            val isArchived = when (activity) {
                is DIAware -> {
                    // The repository comes from the activity's own Kodein container, not from di,
                    // so the deal is read through whatever binding that activity provides.
                    when (val dealRepository = activity.direct?.instance<DealRepository>()) {
                        null -> null
                        else -> dealRepository.getByLocalId(dealId)?.isArchived
                    }
                }

                else -> null
            }
            // The archive flag is sent as the source argument and the opening context as the name.
            analyticsManager.dealTracker.logPageOpened(
                name = openedFromContext,
                source = isArchived ?: false
            )
        }

        // Arguments are positional, so their order must match the DealDetailsInitArgs constructor.
        val navArgs = DealDetailsInitArgs(
            dealId,
            openedFromContext,
            activitySqlId,
            noteSqlId,
            fromNotification,
            fromMentionsPushNotification
        )
        // Navigation starts at once, without waiting for the coroutine, so the page-opened event
        // can be logged after the deal screen is already showing.
        ComposeNavigationActivity.startWithRequestCode(activity, Screen.DealDetails(navArgs))
    }

    override fun openActivityDetails(
        context: Context,
        initArgs: DialogContent
    ) {
        // Picks the target by the runtime type of the content. For example, a FullDialogContent
        // opens the single-image screen and an AnimatedDialogContent opens the animation screen.
        // Any other DialogContent opens the Compose shell on Screen.Focus.
        val intent = when {
            initArgs is FullDialogContent -> Intent(context, SingleImageWhatsNewActivity::class.java)
            initArgs is AnimatedDialogContent -> Intent(context, SingleAnimationWhatsNewActivity::class.java)
            else -> ComposeNavigationActivity.createIntent(context, Screen.Focus)
        }

        // The same content object is attached in every branch, including the Focus intent.
        intent.putInitArgs(initArgs)
        context.startActivity(intent)
    }

    override fun openLeadDetailsDialog(
        activity: FragmentActivity,
        initArgs: LeadLabelsPickerInitArgs
    ) {
        // Request code 11001 is also used by openLabelPicker. Results from both arrive under the
        // same code. A null labelIds is sent as an empty selection.
        ComposeNavigationActivity.startWithRequestCode(
            activity,
            Screen.LabelPickerScreen(
                LabelPickerArgs(
                    entityType = AnalyticsEntityType.LEAD,
                    selectedIds = initArgs.lead.labelIds.orEmpty()
                )
            ),
            11001
        )
    }

    override fun openFocusActivity(context: Context, overrideTransition: Boolean) {
        // overrideTransition is not read here; the screen always opens with startWithFlags'
        // default flags.
        ComposeNavigationActivity.startWithFlags(context, Screen.Focus)
    }

    override fun openThread(activity: Activity, args: SettingsType) {
        // Results of this user picker come back under 16003, a code no other method here uses.
        ComposeNavigationActivity.startWithRequestCode(activity, Screen.UserPicker(args), 16003)
    }

    override fun openActivityById(activity: Activity, id: Long, analyticsArgs: ActivityDetailAnalyticsArgs) {
        ActivityDetailLauncher.openWithAnalytics(activity, id, analyticsArgs)
    }

    override fun openLeadsScreen(context: Context) {
        // The URL comes from a string resource and is not checked before parsing.
        val url = context.resources.getString(ResourceIds.external_link_url)
        // If no installed app can handle ACTION_VIEW for this URL, startActivity throws. The catch
        // reports the error to CrashReporter instead of crashing the caller, and nothing is
        // opened.
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            CrashReporter.logError(e)
        }
    }

    override fun startOrganizationDetail(
        context: Context,
        organizationSqlId: Long,
        openedFromContext: String,
        activitySqlId: Long?,
        noteSqlId: Long?,
        fromMentionsPushNotification: Boolean
    ) {

        // The context must be both DIAware and an Activity. Any other context throws
        // ClassCastException here. The AppNavigator is resolved from the activity-scoped
        // container, so each activity can supply its own binding.
        val appNavigator = (context as DIAware)
            .direct.on(context as Activity).instance<AppNavigator>()


        // Opening the screen is left to AppNavigator, unlike the other detail methods, which go
        // straight to ComposeNavigationActivity.
        appNavigator.navigateToOrganizationDetails(
            OrganizationDetailsArgs(
                organizationSqlId,
                openedFromContext,
                noteSqlId,
                activitySqlId,
                fromMentionsPushNotification
            )
        )
    }

    override fun openPipeLineFragment(activity: Activity) {
        ComposeNavigationActivity.startWithRequestCode(activity, Screen.Pipeline)
    }

    override fun openHomeScreen(context: Context) {
        // Starts SoftUpdateActivity with no intent flags, so it is placed on top of the current
        // task.
        context.startActivity(Intent(context, SoftUpdateActivity::class.java))
    }

    override fun openActivityForResult(
        context: Activity,
        initArgs: DealLeadLinkingInitArgs,
        requestCode: Int,
        openedFromContext: String
    ) {
        // The "lead/deal" filter and the email linking arguments are combined in one linking
        // screen, and results return under the caller's request code.
        ComposeNavigationActivity.startWithRequestCode(
            context,
            Screen.LinkingScreen(
                LinkingArgs(
                    itemFilter = "lead/deal",
                    openedFromContext = openedFromContext,
                    emailLinking = initArgs,
                )
            ),
            requestCode
        )
    }

    override fun openNoteUpdate(
        context: Context,
        initArgs: UpdateNoteInitArgs,
        analyticsArgs: NoteAnalyticsArgs
    ) {
        NoteUpdateActivity.start(
            context, initArgs.noteLocalId, initArgs.identifier, analyticsArgs,
            commentRemoteId = initArgs.commentRemoteId, noteRemoteId = initArgs.noteRemoteId
        )
    }

    override fun openPushNotificationSettings(context: Context, initArgs: PushNotificationSettingsInitArgs) {
        // The intent is filled and started inside apply, so the arguments are attached before
        // startActivity is called. The same pattern is used for the consent, comments and WelveVo
        // screens.
        Intent(context, PushNotificationSettingActivity::class.java).apply {
            putInitArgs(initArgs)
            context.startActivity(this)
        }
    }

    override fun openPersonDetails(context: Context, personLocalId: Long, openedFromContext: String) {
        ComposeNavigationActivity.start(
            context, Screen.PersonDetails(
                PersonDetailsArgs(
                    personLocalId = personLocalId,
                    openedFromContext = openedFromContext,
                    activityLocalId = null,
                    noteLocalId = null
                )
            )
        )
    }

    override fun openContactListActivity(activity: Activity) {
        ComposeNavigationActivity.startWithRequestCode(activity, Screen.ContactsList)
    }

    override fun openEmailTemplates(activity: Activity, args: ContactArgs) {
        ComposeNavigationActivity.startWithRequestCode(activity, Screen.EmailTemplates(args), 18005)
    }

    override fun openNewActivityScreen(activityContext: Context) {
        // CLEAR_TASK together with NEW_TASK removes every activity in the task and makes the Focus
        // screen the new root, so Back cannot return to earlier screens. NO_ANIMATION suppresses
        // the transition.
        ComposeNavigationActivity.startWithFlags(
            activityContext,
            Screen.Focus,
            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
        )
    }

    override fun openDashboard(context: Context) {
        val i = Intent(context, ForcedUpdateActivity::class.java)
        // Clearing the task leaves ForcedUpdateActivity as the only activity, so Back cannot
        // return to any earlier screen.
        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(i)
    }

    override fun openNotificationPermissions(context: Context) {
        context.startActivity(Intent(context, NotificationPermissionsActivity::class.java))
    }

    override fun openPickerForResult(resultHandler: ActivityResultLauncher<Intent>, activity: Activity, openedFromContext: String) {
        // Shows the same "org" linking screen as openActivityListForResult, but the result goes to
        // the given ActivityResultLauncher instead of a request code.
        ComposeNavigationActivity.startForResult(
            activity,
            Screen.LinkingScreen(
                LinkingArgs(
                    itemFilter = "org",
                    openedFromContext = openedFromContext
                )
            ),
            resultHandler
        )
    }

    /**
     * The result of this "org" linking screen returns under the caller's requestCode.
     */
    override fun openActivityListForResult(activity: Activity, requestCode: Int, openedFromContext: String) {
        ComposeNavigationActivity.startWithRequestCode(
            activity,
            Screen.LinkingScreen(
                LinkingArgs(
                    itemFilter = "org",
                    openedFromContext = openedFromContext
                )
            ),
            requestCode
        )
    }

    override fun openDataGatheringConsent(activityContext: Context, initArgs: DataGatheringConsentInitArgs) {
        Intent(activityContext, DataGatheringConsentActivity::class.java).apply {
            putInitArgs(initArgs)
            activityContext.startActivity(this)
        }
    }

    override fun openOrganizationDetails(activity: Activity, args: PipelineSelectorArgs) {
        // Results of the pipeline selector come back under the fixed code 17004.
        ComposeNavigationActivity.startWithRequestCode(activity, Screen.PipelineSelector(args), 17004)
    }

    override fun openLabelPicker(activity: Activity, entityType: AnalyticsEntityType, selectedIds: List<String>, canEdit: Boolean) {
        ComposeNavigationActivity.startWithRequestCode(
            activity,
            Screen.LabelPickerScreen(
                LabelPickerArgs(
                    entityType = entityType,
                    selectedIds = selectedIds,
                    canEdit = canEdit
                )
            ),
            11001
        )
    }

    override fun openStartScreen(context: Context, startLoginActivity: Boolean) {
        // Leaves all work to the logout helper; startLoginActivity is passed through unchanged.
        logOutUtils.logOut(
            context,
            startLoginActivity
        )
    }

    override fun openOrganizationDetailById(context: Context, orgLocalId: Long, openedFromContext: String) {
        // Opened by local id with no activity or note link, so both optional ids are null.
        val initArgs = OrganizationDetailsArgs(
            organizationLocalId = orgLocalId,
            openedFromContext = openedFromContext,
            activityLocalId = null,
            noteLocalId = null
        )

        ComposeNavigationActivity.start(context, Screen.OrgDetailsScreen(initArgs))
    }

    override fun openOnboarding(activityContext: Context) {
        activityContext.startActivity(Intent(activityContext, SplashActivity::class.java))
    }

    override fun openCommentsForNote(context: Context, initArgs: CommentsForNoteInitArgs, analyticsArgs: CommentForNoteAnalyticsArgs) {
        Intent(context, CommentsForNoteActivity::class.java).apply {
            putInitArgs(initArgs)
            putAnalyticsArgs(analyticsArgs)
            context.startActivity(this)
        }
    }

    override fun openDealListForResult(activity: Activity, requestCode: Int, openedFromContext: String) {
        // Shows the "person" linking screen under the caller's request code;
        // openContactPickerForResult shows the same filter but returns through a launcher.
        ComposeNavigationActivity.startWithRequestCode(
            activity,
            Screen.LinkingScreen(
                LinkingArgs(
                    itemFilter = "person",
                    openedFromContext = "activity"
                )
            ),
            requestCode
        )
    }

    override fun openContactPickerForResult(
        resultHandler: ActivityResultLauncher<Intent>,
        activity: Activity,
        openedFromContext: String
    ) {
        ComposeNavigationActivity.startForResult(
            activity,
            Screen.LinkingScreen(
                LinkingArgs(
                    itemFilter = "person",
                    openedFromContext = openedFromContext
                )
            ),
            resultHandler
        )
    }

    override fun openPipelineScreen(activityContext: Context, initArgs: WelveVoInitArgs) {
        Intent(activityContext, WelveVoActivity::class.java).apply {
            putInitArgs(initArgs)
            activityContext.startActivity(this)
        }
    }

    override fun openGarsaNorScore(activity: Activity, cesTag: String, requestCode: Int?) {
        // A null requestCode is passed through unchanged to startWithRequestCode.
        ComposeNavigationActivity.startWithRequestCode(activity, Screen.GarsaNorScore(cesTag), requestCode)
    }

    override fun openCustomFieldEditor(activity: FragmentActivity, customField: CustomField) {
        // The custom field is converted with toDetailsModel before opening, and results come back
        // under the fixed code 9975.
        ComposeNavigationActivity.startWithRequestCode(
            context = activity,
            screen = Screen.CustomFieldDetails(customField.toDetailsModel(null, true)),
            requestCode = 9975
        )
    }

    override fun openPdActivityListActivity(activity: Activity, overrideTransition: Boolean) {
        ComposeNavigationActivity.startWithRequestCode(activity, Screen.ActivityList)
    }

    override fun openDeleteMyAccount(context: Context) {
        // The fixed "preferences" value is the only argument the delete-account screen receives.
        ComposeNavigationActivity.start(context, Screen.DeleteMyAccount("preferences"))
    }

    override fun openMoreScreen(activity: Activity) {
        ComposeNavigationActivity.startWithRequestCode(activity, Screen.MoreScreen)
    }

    override fun openLogin(context: Context) {
        context.startActivity(LoginActivity.newIntent(context))
    }

    override fun openFilterScreen(context: Context, openedFromContext: String) {
        ComposeNavigationActivity.start(context, Screen.PreferencesCalling(openedFromContext))
    }

    override fun openPdActivityDetails(activity: Activity, pdActivity: CoreActivity) {
        // Opening is left to ActivityDetailLauncher with the activity object. openActivityById
        // uses the same launcher with an id and analytics arguments.
        ActivityDetailLauncher.openForActivity(activity, pdActivity)
    }
}
