/*
 * Declares the navigation contract that screens call to open other activities, screens and
 * dialogs, plus two members that map a Compose route string to a Screen and record which Screen is
 * shown. Each call takes the Context, Activity, FragmentActivity or FragmentManager it acts on,
 * along with typed init args, analytics args or plain ids. openActivityForResult and the members
 * named ForResult take either a request code or an ActivityResultLauncher, so the caller can
 * receive what the opened screen returns.
 */
package app.navigation2

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.activity5.Activity2
import app.analytics.ActivityDetailAnalyticsArgs
import app.analytics.CommentForNoteAnalyticsArgs
import app.analytics.NoteAnalyticsArgs
import app.customfield2.CustomField
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.jalvolor.models.AnalyticsEntityType
import router.args.CommentsForNoteInitArgs
import router.args.DataGatheringConsentInitArgs
import router.args.DealLeadLinkingInitArgs
import router.args.EmailTemplatesArgs
import router.args.LeadDetailsInitArgs
import router.args.LeadLabelsPickerInitArgs
import router.args.PipelineSelectorArgs
import router.args.PushNotificationSettingsInitArgs
import router.args.UpdateNoteInitArgs
import router.args.WelveVoInitArgs
import router.args.UserPickerArgs
import dialog.content.DialogContent
import app.router.screen.Screen

interface ScreenNavigator {

    fun openHomeScreen(context: Context)

    /**
     * startLoginActivity has no default, so every caller must choose it explicitly.
     */
    fun openStartScreen(context: Context, startLoginActivity: Boolean)

    fun openContactListActivity(activity: Activity)

    fun openMoreScreen(activity: Activity)

    fun openLeadsScreen(context: Context)

    fun openPipelineScreen(activityContext: Context, initArgs: WelveVoInitArgs)

    fun openLeadDetails(context: Context, leadDetailsInitArgs: LeadDetailsInitArgs)

    fun openLeadDetailsDialog(activity: FragmentActivity, initArgs: LeadLabelsPickerInitArgs)

    fun openDataGatheringConsent(activityContext: Context, initArgs: DataGatheringConsentInitArgs)

    fun openNotificationPermissions(context: Context)

    fun openNewActivityScreen(activityContext: Context)

    fun openNoteUpdate(context: Context, initArgs: UpdateNoteInitArgs, analyticsArgs: NoteAnalyticsArgs)

    fun openOnboarding(activityContext: Context)

    fun openPipeLineFragment(activity: Activity)

    fun openEmailTemplates(activity: Activity, args: EmailTemplatesArgs)

    fun openFilterScreen(context: Context, openedFromContext: String)

    fun openPdActivityDetails(activity: Activity, pdActivity: Activity2)

    fun openLogin(context: Context)
    fun openDashboard(context: Context)

    /**
     * Default values declared in an interface apply to every call made through it, and Kotlin
     * forbids overrides from restating them, so a caller that omits overrideTransition always
     * passes false.
     */
    fun openFocusActivity(context: Context, overrideTransition: Boolean = false)

    /**
     * The Activity parameter is named context; its result is matched by requestCode, so a caller
     * handling several requests should give each one its own code.
     */
    fun openActivityForResult(
        context: Activity,
        initArgs: DealLeadLinkingInitArgs,
        requestCode: Int,
        openedFromContext: String,
    )

    fun showActivityFilters(supportFragmentManager: FragmentManager)

    fun openPushNotificationSettings(context: Context, initArgs: PushNotificationSettingsInitArgs)

    fun openCustomFieldEditor(activity: FragmentActivity, customField: CustomField)

    fun openPersonDetails(context: Context, personLocalId: Long, openedFromContext: String)

    fun openLabelPicker(activity: Activity, entityType: AnalyticsEntityType, selectedIds: List<String>, canEdit: Boolean)

    fun openThread(activity: Activity, args: UserPickerArgs)

    /**
     * Results from this member and openContactPickerForResult come back through the launcher's
     * registered callback, and Android requires the caller to register that launcher before it
     * reaches the STARTED state.
     */
    fun openPickerForResult(resultHandler: ActivityResultLauncher<Intent>, activity: Activity, openedFromContext: String)

    fun openContactPickerForResult(resultHandler: ActivityResultLauncher<Intent>, activity: Activity, openedFromContext: String)

    fun openActivityListForResult(activity: Activity, requestCode: Int, openedFromContext: String)

    /**
     * requestCode is optional here, unlike openActivityListForResult and openDealListForResult,
     * where a request code must always be supplied.
     */
    fun openGarsaNorScore(activity: Activity, cesTag: String, requestCode: Int? = null)

    /**
     * overrideTransition defaults to false here as well, under the same interface-default rule as
     * openFocusActivity.
     */
    fun openPdActivityListActivity(activity: Activity, overrideTransition: Boolean = false)

    fun openDeleteMyAccount(context: Context)

    fun openActivityById(activity: Activity, id: Long, analyticsArgs: ActivityDetailAnalyticsArgs)

    /**
     * Omitted activitySqlId and noteSqlId arrive as -1L, while startOrganizationDetail takes the
     * same kinds of ids as nullable with no default, so callers of the two express a missing id
     * differently.
     */
    fun openDealDetailsScreen(
        activity: Activity,
        dealId: Long,
        openedFromContext: String,
        activitySqlId: Long = -1L,
        noteSqlId: Long = -1L,
        fromNotification: Boolean = false,
        fromMentionsPushNotification: Boolean = false,
    )

    fun openOrganizationDetailById(context: Context, orgLocalId: Long, openedFromContext: String)

    fun openOrganizationDetails(activity: Activity, args: PipelineSelectorArgs)

    fun startOrganizationDetail(context: Context, organizationSqlId: Long, openedFromContext: String, activitySqlId: Long?, noteSqlId: Long?, fromMentionsPushNotification: Boolean = false)

    fun openCommentsForNote(
        context: Context,
        initArgs: CommentsForNoteInitArgs,
        analyticsArgs: CommentForNoteAnalyticsArgs
    )

    fun openDealListForResult(activity: Activity, requestCode: Int, openedFromContext: String)

    /**
     * Takes a DialogContent as its init args, unlike openPdActivityDetails and openActivityById,
     * which take an Activity2 or an id with analytics args.
     */
    fun openActivityDetails(context: Context, initArgs: DialogContent)

    /** The route type that a Compose destination's route names, or null when it names none. */
    fun routeFor(route: String?): Screen?

    /** Records [screen] as the one shown; fromNavController is true when the NavController already shows it. */
    fun navigateTo(screen: Screen, fromNavController: Boolean)
}
