/*
 * Adapts the call summary screen to the rest of the program. Binding views, record ids and view
 * setters get the names the screen uses, and ScreenNavigator calls are grouped into two navigator
 * classes. The navigator and tracker properties build a new, stateless wrapper on every read, so
 * the wrappers share only the router or analytics facade passed in. Note text is measured here by
 * its mentions, links and emptiness, and the results go to CallSummaryTracker as event properties.
 * The session's DI provides the database whose DAO and repository store the ignored-calls setting.
 */
package com.jalvolor.ui.activities.callsummary

import activity.PdActivity
import analytics.AnalyticsFacade
import android.app.Activity
import android.content.Context
import android.text.Spanned
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.MutableLiveData
import app.activity5.ActivityTypeModel
import app.customfields2.IgnoredCallLogDao
import app.files.LinkedFile
import app.lead2.Lead
import app.models.organization.OrganizationBase
import app.navigation2.ScreenNavigator
import app.notes2.NoteContentUtils
import app.ui.binding.AudioNoteEditBinding
import app.util2.ViewIds
import com.google.android.material.switchmaterial.SwitchMaterial
import com.jalvolor.analytics.event.BaseEvent
import com.jalvolor.base.presentation.utils.CallActionsProvider
import com.jalvolor.base.presentation.view.association.AssociationLinkingView
import com.jalvolor.base.presentation.view.association.OrganizationLinkingView
import com.jalvolor.base.presentation.view.association.PersonLinkingView
import com.jalvolor.base.presentation.view.association.SalesLinkingView
import com.jalvolor.base.presentation.view.note.NoteEditView
import com.jalvolor.models.Deal
import com.jalvolor.models.DealStatus
import com.jalvolor.repositories.ActivityTypeRepository
import com.jalvolor.room.PDRoomDatabase
import com.jalvolor.room.datasources.CallLogIgnoreRepository
import com.jalvolor.ui.activities.note.audionote.AudioNoteShortcutCallback
import com.jalvolor.ui.activities.note.audionote.AudioNoteShortcutView
import com.jalvolor.ui.fragments.audionotes.AudioNoteRecordingFragment
import com.jalvolor.util.DateFormatter
import com.jalvolor.util.MentionCounter
import com.jalvolor.util.TextHelper
import core.datetime.JalvolorDateTime
import org.kodein.di.direct
import org.kodein.di.instance
import router.args.DealLeadLinkingInitArgs
import router.args.LeadDetailsInitArgs
import router.args.OrganizationDetailsArgs
import router.args.PersonDetailsArgs
import session.Session
import java.util.Date

// The call summary's layout (audio_note_edit) under the names the screen reads its views by.
internal val AudioNoteEditBinding.noteEditView: NoteEditView get() = noteEdit
internal val AudioNoteEditBinding.salesLinkingView: SalesLinkingView get() = salesLinking
internal val AudioNoteEditBinding.personLinkingView: PersonLinkingView get() = personLinking
internal val AudioNoteEditBinding.organizationLinkingView: OrganizationLinkingView get() = organizationLinking
internal val AudioNoteEditBinding.audioNoteShortcutView: AudioNoteShortcutView get() = audioNoteShortcut
internal val AudioNoteEditBinding.followupSwitch: SwitchMaterial get() = switchMaterial
/**
 * Typed as a CheckBox (the layout's pinCheckBox), unlike followupSwitch, which is a
 * SwitchMaterial.
 */
internal val AudioNoteEditBinding.doneSwitch: CheckBox get() = pinCheckBox
internal val AudioNoteEditBinding.activityTypeSpinner: Spinner get() = spinner
internal val AudioNoteEditBinding.activityTypeIcon: ImageView get() = iconImage
internal val AudioNoteEditBinding.activityInfo: TextView get() = labelText
internal val AudioNoteEditBinding.subject: TextView get() = titleText
/**
 * The ignore-calls button is the layout's saveButton, while the save control itself is the
 * ComposeView below, whose content is set through Compose.
 */
internal val AudioNoteEditBinding.ignoreCallsButton: Button get() = saveButton
internal val AudioNoteEditBinding.saveButtonContainer: ComposeView get() = composeView

/**
 * Whether a save is under way (from the tap on Save to its result), as the screen's saving
 * indicator and its save guard read it.
 */
internal val CallSummaryViewModel.isSaving: MutableLiveData<Boolean>
    get() = saveRequestedState

/** The screen's own toolbar (its layout's toolbar view). */
internal val CallSummaryFragment.toolbase: Toolbar?
    get() = view?.findViewById(ViewIds.toolbar)

/**
 * A new navigator is made on each read; it holds only the fragment's router.
 */
internal val CallSummaryFragment.navigator: CallSummaryNavigator
    get() = CallSummaryNavigator(router)

/**
 * This calls requireActivity(), so reading it while the fragment is not attached to an activity
 * throws IllegalStateException.
 */
internal val CallSummaryFragment.detailNavigator: CallSummaryDetailNavigator
    get() = CallSummaryDetailNavigator(requireActivity(), router)

/** The pickers and detail screens the call summary opens, through the program's navigator. */
internal class CallSummaryNavigator(private val router: ScreenNavigator) {
    // Opens deal details by the deal's local id, passing the caller's context string on to the
    // router.
    fun openDealDetail(activity: Activity, dealLocalId: Long, openedFromContext: String) =
        router.openDealDetailsScreen(activity, dealLocalId, openedFromContext)

    // Opens lead details with the given args.
    fun openLeadDetail(activity: Activity, args: LeadDetailsInitArgs) = router.openLeadDetails(activity, args)

    // The linking screen at "lead/deal" level; its result carries DEAL_LEAD_SQL_ID.
    fun openDealOrLeadPicker(activity: Activity, args: DealLeadLinkingInitArgs, requestCode: Int, openedFromContext: String) =
        router.openActivityForResult(activity, args, requestCode, openedFromContext)

    // The linking screen at "person" level.
    fun openPersonPicker(activity: Activity, requestCode: Int, openedFromContext: String) =
        router.openDealListForResult(activity, requestCode, openedFromContext)

    // The linking screen at "org" level.
    fun openOrganizationPicker(activity: Activity, requestCode: Int, openedFromContext: String) =
        router.openActivityListForResult(activity, requestCode, openedFromContext)
}

/**
 * Holds the Activity it was built with; because detailNavigator creates one per read, each
 * instance is meant for a single call.
 */
internal class CallSummaryDetailNavigator(private val activity: Activity, private val router: ScreenNavigator) {
    /**
     * Only the args' personLocalId and openedFromContext reach the router.
     */
    fun openPersonDetail(args: PersonDetailsArgs) =
        router.openPersonDetails(activity, args.personLocalId, args.openedFromContext)

    /**
     * Passes the organization's local id, context, activity id and note id to
     * startOrganizationDetail, in that order.
     */
    fun openOrganizationDetail(args: OrganizationDetailsArgs) =
        router.startOrganizationDetail(activity, args.organizationLocalId, args.openedFromContext, args.activityLocalId, args.noteLocalId)
}

// Linked records' local ids and states as the screen reads them.
internal val OrganizationBase.sqlId: Long? get() = getId()
/**
 * Null when the deal has no local id.
 */
internal val Deal.sqlId: Long? get() = localId
/**
 * Every status other than OPEN counts as closed, so a DELETED deal, for example, reports true.
 */
internal val Deal.isClosed: Boolean get() = status != DealStatus.OPEN
internal val Lead.localId: Long? get() = getId()
/**
 * The type's key string, as the type picker matches types by it.
 */
internal val ActivityTypeModel.key: String get() = keyString

/** The active activity types, for the type picker (the icon is the adapter's fallback). */
internal suspend fun ActivityTypeRepository.getActiveActivityTypes(defaultIconRes: Int): List<ActivityTypeModel> =
    loadTypes(true, 0)

/** The audio note's file extension, from its file name; null when it has none. */
internal val LinkedFile.extension: String?
    get() = fileName?.substringAfterLast('.', "")?.takeIf { it.isNotEmpty() }

/** An audio note's add time (Unix seconds) as a moment. */
internal fun JalvolorDateTime.Companion.fromTimestamp(unixTimeInSeconds: Long): JalvolorDateTime =
    fromSeconds(unixTimeInSeconds)

/**
 * Null when the activity has no start; otherwise the start's millis become a Date in the same
 * short format that formatDateTime below uses.
 */
internal fun DateFormatter.formatActivityDate(activity: PdActivity): String? =
    activity.startDateTime?.let { formatDateTimeShort(Date(it.timeInMillis)) }

internal fun DateFormatter.formatDateTime(date: Date): String = formatDateTimeShort(date)

/**
 * Forwards to countUniqueMentions; the result is the mentions figure in the note.added event.
 */
internal fun MentionCounter.countMentions(spanned: Spanned): Int = countUniqueMentions(spanned)

/**
 * True for null and for "", but false for " ", because whitespace is not trimmed.
 */
internal fun TextHelper.TextHelperCompanion.isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

/**
 * Converts the note to HTML through toTrimmedHtml.
 */
internal fun NoteContentUtils.toHtml(spanned: Spanned): String = toTrimmedHtml(spanned)

/** How many web links the note's text holds. */
internal fun NoteContentUtils.countLinks(context: Context, text: String): Int {
    val matcher = Patterns.WEB_URL.matcher(text)
    var count = 0
    while (matcher.find()) {
        count++
    }
    return count
}

/**
 * Maps the platform call type to the source name that call_summary.closed reports.
 */
internal fun CallActionsProvider.toCallSource(callType: Int): String = getCallSourceName(callType)

// The session's database and its ignored-calls table, for "ignore calls".
internal val Session.database: PDRoomDatabase get() = di.direct.instance()

/**
 * The DAO behind the ignored-calls setting.
 */
internal fun PDRoomDatabase.ignoreCallLogDao(): IgnoredCallLogDao = ignoredCallLogDao()

/**
 * Passes the person's remote id, which may be null, and the flag straight to setCallLogIgnored.
 */
internal suspend fun CallLogIgnoreRepository.setIgnored(personJalvolorId: Long?, ignore: Boolean) =
    setCallLogIgnored(personJalvolorId, ignore)

/**
 * Creates the recording fragment for an existing activity, given by its local id.
 */
internal fun AudioNoteRecordingFragment.Companion.newInstance(openedFromContext: String, activityLocalId: Long) =
    newActivityInstance(openedFromContext, activityLocalId)

// The audio note row and the linking rows under the names the screen calls.
internal fun AudioNoteShortcutView.setCallback(callback: AudioNoteShortcutCallback) {
    // Replaces any callback set before.
    this.callback = callback
}

internal fun AudioNoteShortcutView.setHasAudioNote(hasAudioNote: Boolean) {
    // Only stores the flag; the row's visibility is left unchanged.
    this.hasAudioNote = hasAudioNote
}

internal fun AudioNoteShortcutView.showAudioNote() {
    // Only ever makes the row visible; none of these helpers hides it again.
    visibility = View.VISIBLE
}

/**
 * Forwards to enableEditing().
 */
internal fun NoteEditView.activate() = enableEditing()

/**
 * Fills the row from the linked entity's UI model.
 */
internal fun AssociationLinkingView.setLinkedEntity(model: app.linkedentity.LinkedEntityUiModel) = bindModel(model)

internal fun AssociationLinkingView.setUnlinkListener(listener: () -> Unit) {
    // Replaces any earlier listener, so only the last one set gets the unlink.
    unlinkListener = listener
}

/**
 * Puts the row in its unlinked, empty look.
 */
internal fun AssociationLinkingView.showEmptyState() = setupEmptyState()

/**
 * A deal shows the primary icon and a lead the alternate one (showLeadIcon below).
 */
internal fun SalesLinkingView.showDealIcon() = applyPrimaryIcon()

internal fun SalesLinkingView.showLeadIcon() = applyAlternateIcon()

/** The call summary's events. */
internal class CallSummaryTracker(private val analytics: AnalyticsFacade) {
    // Sends call_summary.ignore_calls with the new ignored flag and the opening context.
    fun trackIgnoreCalls(ignored: Boolean, openedFromContext: String) =
        analytics.track(BaseEvent("call_summary.ignore_calls", mapOf<String, Any>("ignored" to ignored, "context" to openedFromContext)))

    // The counts and the offline flag are boxed into the Any map under short keys, for example a
    // note with 2 links gives "links" to 2.
    fun trackNoteAdded(openedFromContext: String, mentionCount: Int, characterCount: Int, wordCount: Int, linkCount: Int, isOffline: Boolean) =
        analytics.track(
            BaseEvent(
                "note.added",
                mapOf<String, Any>(
                    "context" to openedFromContext,
                    "mentions" to mentionCount,
                    "characters" to characterCount,
                    "words" to wordCount,
                    "links" to linkCount,
                    "offline" to isOffline,
                )
            )
        )

    // A null action is sent as "discard", and has_activity is false when no activity is given; for
    // example, (null, "incoming", null) gives action "discard" and has_activity false.
    fun trackCallSummaryClosed(activity: PdActivity?, callSource: String, action: String?) =
        analytics.track(
            BaseEvent(
                "call_summary.closed",
                mapOf<String, Any>("call_source" to callSource, "action" to (action ?: "discard"), "has_activity" to (activity != null))
            )
        )

    // The linked item's type and the offline flag go out under "type" and "offline".
    fun trackItemLinked(openedFromContext: String, itemType: String, isOffline: Boolean) =
        analytics.track(BaseEvent("item.linked", mapOf<String, Any>("context" to openedFromContext, "type" to itemType, "offline" to isOffline)))
}

/**
 * A new tracker wraps this facade on every read; it holds nothing else, so separate reads behave
 * the same.
 */
internal val AnalyticsFacade.activityTracker: CallSummaryTracker get() = CallSummaryTracker(this)
