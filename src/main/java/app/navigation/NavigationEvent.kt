/*
 * Defines every navigation request the app can raise as one sealed hierarchy, where each subtype
 * carries exactly the arguments its destination needs. Screens build an event, and whatever
 * handles it can match over the closed set with a `when`. Parameterless destinations are
 * singletons, declared as `object` or `data object`. Events with payloads are `data class` when
 * they should compare by value and plain `class` when they compare by identity. A few events carry
 * an activity result launcher, so the result comes back to the composable that registered it
 * rather than through this type.
 */
package app.navigation

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import app.activity5.Activity2
import app.analytics.NoteAnalyticsArgs
import app.calls.summary.CallProvider
import app.email.EmailMessage
import app.email.EmailThreadParties
import app.navigation2.RelatedPdActivityListArgs
import app.router.screen.Screen
import com.jalvolor.models.Suggestion
import com.jalvolor.ui.activities.fileopen.FileOpenState
import model.communication.Email
import model.communication.PhoneNumber
import router.args.ActivityDetailsArgs
import router.args.BusinessCardScannerInitArgs
import router.args.CallEmailArgs
import router.args.CustomFieldDetailsArgs
import router.args.DealDetailsInitArgs
import router.args.DealEditInitArgs
import router.args.EmailArgs
import router.args.LabelPickerArgs
import router.args.LeadDetailsInitArgs
import router.args.LeadEditInitArgs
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
 * Every subtype is nested here, so a `when` over NavigationEvent can be exhaustive without an
 * `else`. Adding a subtype then breaks compilation of each such `when` until it handles the new
 * case.
 */
sealed class NavigationEvent {
    /**
     * A `data object` and a plain `object` both have a single instance, so equality behaves the
     * same. They differ only in toString, where the data object prints its bare name.
     */
    data object NavigateBack : NavigationEvent()
    /**
     * A plain object keeps the default toString, which prints the class name followed by a hash.
     */
    object NavigateToContacts : NavigationEvent()
    object NavigateToRecents : NavigationEvent()
    data object NavigateToImportContacts : NavigationEvent()
    data object NavigateToMention : NavigationEvent()
    object NavigateToSettings : NavigationEvent()
    data object NavigateToInsights : NavigationEvent()
    data object NavigateToPickFile : NavigationEvent()
    data object NavigateToTakePhoto : NavigationEvent()
    data class NavigateToLabelPicker(val args: LabelPickerArgs) : NavigationEvent()
    data class NavigateToRequiredFields(
        val args: RequiredFieldsScreenArgs
    ) : NavigationEvent()
    /**
     * None of the three ids is required by the type, so all of them may be null at once. The
     * handler has to decide what a recording with no owning entity means.
     */
    data class NavigateToAudioNoteRecord(
        val dealLocalId: Long?,
        val orgLocalId: Long?,
        val personLocalId: Long?,
        val source: String
    ) : NavigationEvent()
    data object NavigateToPrefs : NavigationEvent()
    /**
     * A plain class compares by identity, so two NavigateToEmails built with the same
     * openedFromContext are never equal. Data class events such as NavigateToCallingPrefs would be
     * equal in that case.
     */
    class NavigateToEmails(val openedFromContext: String) : NavigationEvent()
    data class NavigateToCallingPrefs(val openedFromContext: String) : NavigationEvent()
    /**
     * statusFilter has three states (true, false and null), so a handler must treat null
     * separately from false.
     */
    class NavigateToCallLogFilter(val timeFilter: Int, val statusFilter: Boolean?) : NavigationEvent()
    data object NavigateToLostReasonPicker : NavigationEvent()
    class NavigateToCurrencyPicker(val dealCurrency: String?) : NavigationEvent()
    data class NavigateToNearby(val openedFromContext: String) : NavigationEvent()
    class NavigateToUnreadFilter(
        val applyUnreadFilterOnly: Boolean,
        val openedFromContext: String
    ) : NavigationEvent()
    data class NavigateToSearch(val openedFromContext: String) : NavigationEvent()
    class NavigateToOrganizations(val openedFromContext: String) : NavigationEvent()
    class NavigateToPersonList(val openedFromContext: String) : NavigationEvent()
    data class NavigateToProjectList(val openedFromContext: String) : NavigationEvent()
    class NavigateToDealList(val openedFromContext: String) : NavigationEvent()
    data class NavigateToLeads(val openedFromContext: String) : NavigationEvent()
    data class NavigateToDestination(val destination: Screen) : NavigationEvent()
    object NavigateToFeedback : NavigationEvent()
    object NavigateToWelcome : NavigationEvent()
    object NavigateToSupport : NavigationEvent()
    data object NavigateToHelp : NavigationEvent()
    data object NavigateToAbout : NavigationEvent()
    data class NavigateToTellAFriend(
        val userName: String,
        val promoCode: String
    ) : NavigationEvent()
    data class NavigateToSsoLogin(val domain: String) : NavigationEvent()
    class NavigateToWebView(val args: UserPickerArgs) : NavigationEvent()
    class NavigateToParties(val message: EmailMessage, val parties: EmailThreadParties) : NavigationEvent()
    class NavigateToMessage(val type: ReplyMode, val message: EmailMessage) : NavigationEvent()
    data class NavigateToActivityCreate(val args: ActivityDetailsArgs) : NavigationEvent()
    /**
     * The launcher is part of this data class's equals and hashCode. The ActivityResult from the
     * created activity goes to the callback the launcher was registered with, not back through
     * this event.
     */
    data class NavigateToActivityCreateWithResult(val args: ActivityDetailsArgs, val resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>) : NavigationEvent()
    data class NavigateToCallPhone(val phone: PhoneNumber, val callEmailArgs: CallEmailArgs, val callType: CallProvider, val method: String) : NavigationEvent()
    class NavigateToCallDetails(val args: BusinessCardScannerInitArgs) : NavigationEvent()
    data class NavigateToCallMessage(val data: ShowCallAndMessageData) : NavigationEvent()
    data class NavigateToSendMessage(val phone: PhoneNumber, val callType: CallProvider, val method: String) : NavigationEvent()
    /**
     * The launcher may be null here, unlike NavigateToActivityCreateWithResult. A handler must be
     * able to open the call screen with nothing to report a result to.
     */
    class NavigateToCallScreen(
        val args: RelatedPdActivityListArgs,
        val resultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>?
    ) : NavigationEvent()
    data class NavigateToSendEmail(
        val email: Email,
        val callEmailArgs: CallEmailArgs,
        val openedFromContext: String
    ) : NavigationEvent()
    /**
     * Both recipients are nullable, so either the To or the Bcc field, or both, can arrive empty.
     * mailEntityIds is always present.
     */
    data class NavigateToSendEmailFromCustom(
        val to: String?,
        val bcc: String?,
        val mailEntityIds: MailEntityIds,
        val openedFromContext: String
    ) : NavigationEvent()
    /**
     * The full email content travels in EmailArgs, in contrast to the two events above, which pass
     * only the recipients and context.
     */
    data class NavigateToSendEmailWithContent(val args: EmailArgs) : NavigationEvent()
    data class NavigateToProducts(val dealLocalId: Long) : NavigationEvent()
    /**
     * The string is passed through as given; nothing here checks that it is a well-formed URL.
     */
    data class NavigateToUrl(val url: String) : NavigationEvent()
    data class NavigateToLocation(val location: String) : NavigationEvent()
    data class NavigateToMapView(val location: String) : NavigationEvent()
    object NavigateToNotifications : NavigationEvent()
    data object NavigateToLogOut : NavigationEvent()
    /**
     * Two event types carry the same OrganizationDetailsArgs. Because they are distinct types, a
     * handler can route them to different screens even with an identical payload.
     */
    data class NavigateToOrganizationDetails(val args: OrganizationDetailsArgs) : NavigationEvent()
    data class NavigateToOrganizationDetail(val args: OrganizationDetailsArgs) : NavigationEvent()
    data class NavigateToOrganizationEdit(val args: OrganizationEditArgs) : NavigationEvent()
    /**
     * Every id defaults to null and only analyticsArgs is required, so callers use named
     * arguments. For example, NavigateToNoteCreate(dealLocalId = 5, analyticsArgs = a) leaves
     * orgId, personId, leadLocalId and projectJalvolorId null.
     */
    data class NavigateToNoteCreate(
        val orgId: Long? = null,
        val personId: Long? = null,
        val dealLocalId: Long? = null,
        val leadLocalId: Long? = null,
        val projectJalvolorId: Long? = null,
        val analyticsArgs: NoteAnalyticsArgs
    ) : NavigationEvent()
    data class NavigateToNote(val noteLocalId: Long, val openedFromContext: String) : NavigationEvent()
    data class NavigateToDealCreate(val args: DealEditInitArgs) : NavigationEvent()
    data class NavigateToDealDetail(val args: DealDetailsInitArgs) : NavigationEvent()
    /**
     * jalvolorId is nullable and titleProvided defaults to null, so this event can be built with
     * neither an id nor a title.
     */
    data class NavigateToProjectDetails(
        val jalvolorId: Long?,
        val openedFromContext: String,
        val titleProvided: String? = null
    ) : NavigationEvent()
    data class NavigateToLeadCreate(val args: LeadEditInitArgs) : NavigationEvent()
    data class NavigateToPeople(val orgLocalId: Long) : NavigationEvent()
    data class NavigateToPersonEdit(val args: PersonEditArgs) : NavigationEvent()
    data class NavigateToPersonDetail(val args: PersonDetailsArgs) : NavigationEvent()
    data class NavigateToLeadDetail(val args: LeadDetailsInitArgs) : NavigationEvent()
    data class NavigateToProjectTask(val args: ProjectTaskInitArgs) : NavigationEvent()
    /**
     * The context string travels alongside the local id unchanged. This is a plain class, so two
     * instances are equal only if they are the same object.
     */
    class NavigateToLocalEntity(val localId: Long, val context: String) : NavigationEvent()
    class NavigateToDealContext(val dealLocalId: Long, val context: String) : NavigationEvent()
    class NavigateToPipelineArgs(
        val args: PipelineSelectorArgs
    ): NavigationEvent()
    /**
     * The value must be Parcelable so it can be stored under key in a Bundle. The optional
     * activity reference is part of equality, so the same key and value with different activities
     * compare unequal.
     */
    data class ResultAndPop(
        val key: String,
        val value: Parcelable,
        val activity: Activity? = null
    ) : NavigationEvent()
    /**
     * This is the Boolean counterpart of ResultAndPop. It exists because a Boolean is not
     * Parcelable and so cannot go through the generic variant.
     */
    data class ResultAndPopBool(val key: String, val value: Boolean) : NavigationEvent()
    /**
     * This is a typed variant of ResultAndPop for LinkingResultArgs, so the handler does not need
     * to cast a Parcelable.
     */
    data class ResultAndPopLinkingScreen(val key: String, val value: LinkingResultArgs) : NavigationEvent()
    /**
     * remoteId is nullable while localId is not, so this event can be raised for an entity that
     * has no remote id yet.
     */
    data class NavigateToParticipants(
        val localId: Long,
        val remoteId: Long?,
        val canEdit: Boolean
    ) : NavigationEvent()
    /**
     * In data class equality, restrictedUserId is compared element by element. Two events with
     * lists [1, 2] and [1, 2] are equal, but [1, 2] and [2, 1] are not.
     */
    data class NavigateToFollowers(
        val localId: Long,
        val remoteId: Long?,
        val type: String,
        val restrictedUserId: List<Long>
    ) : NavigationEvent()
    /**
     * This is a plain class, so equality is by identity even when the counts and openDeals flag
     * match.
     */
    class NavigateToPersonSummary(
        val dealCount: Int,
        val activityCount: Int,
        val openDeals: Boolean
    ) : NavigationEvent()
    class NavigateToLocalItem(
        val localId: Long
    ) : NavigationEvent()
    /**
     * The Suggestion list takes part in equals element by element, and isPersonView selects
     * between two renderings of the same data.
     */
    data class NavigateToDuplicate(
        val data: List<Suggestion>,
        val name: String,
        val isPersonView: Boolean
    ) : NavigationEvent()
    class NavigateToMapScreen(
        val state: MailDetailInitArgs
    ) : NavigationEvent()
    /**
     * The FileOpenState and the localId are both required; neither has a default.
     */
    class NavigateToFileOpen(
        val type: FileOpenState,
        val localId: Long
    ) : NavigationEvent()
    /**
     * The whole Activity2 object is passed rather than an id, so the receiver gets the instance as
     * it was when the event was built.
     */
    class NavigateToActivityDetail(
        val activity: Activity2
    ) : NavigationEvent()
    data class NavigateToCustomFieldDetail(
        val args: CustomFieldDetailsArgs
    ) : NavigationEvent()
    /**
     * PopBackStack and NavigateBack are separate singletons with no payload. A `when` branch for
     * one does not match the other.
     */
    data object PopBackStack : NavigationEvent()
    class NavigateToStageSelector(
        val stageSelectorArgs: StageSelectorArgs
    ) : NavigationEvent()
    object NavigateToTermsAndPrivacy : NavigationEvent()
    data object NavigateToDebug : NavigationEvent()
    data class NavigateToGarsaNorScore(val tag: String) : NavigationEvent()
    class NavigateToSourceScreen(val source: String) : NavigationEvent()
    /**
     * This event carries no destination, only an Int message id. It still belongs to the sealed
     * set, so exhaustive handlers must cover it.
     */
    data class ShowSnackBar(
        val messageId: Int
    ) : NavigationEvent()

    /**
     * The getter returns the NavigateToLostReasonPicker singleton itself. So ShowLostReasonDialog
     * == NavigateToLostReasonPicker, and an `is NavigateToLostReasonPicker` branch already handles
     * it, without a case of its own.
     */
    companion object {
        /** The lost-reason picker, under the name the deal details use. */
        val ShowLostReasonDialog: NavigationEvent
            get() = NavigateToLostReasonPicker
    }
}
