/*
 * Runs the close, save and delete flow of a note editor screen built on
 * AbstractNoteEditorActivity. It builds the presenter from injected repositories and routes the
 * toolbar's close and delete actions to it. It also reacts to the presenter's created, updated and
 * deleted callbacks. A callback that reports success first queues a delayed snackbar, and for
 * creates and updates sends note analytics. The update callback then checks offline state, the
 * note count limit and the size warning before finishing. onResume shows the presenter's note when
 * it has one; otherwise it finishes if the subclass rejects the intent extras.
 */
package com.jalvolor.ui.activities.note

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import androidx.core.content.ContextCompat
import com.jalvolor.base.business.offline.OfflineState
import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.commonfeatures.notewarningbanner.NoteWarningType
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.LeadRepository
import com.jalvolor.repositories.NoteRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.repositories.EntityDao as UserRepository
import com.jalvolor.util.DialogUtils
import com.jalvolor.util.MentionCounter
import app.peltelor.NoteCommentSaver as UpdateSummaryCommentsUseCase
import id.CoroutineContextProvider
import androidx.appcompat.app.AlertDialog
import app.notes2.NoteContentUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import menus.NoteMenuIds
import app.util2.NoteMenuRes
import app.analytics.NoteAnalyticsArgs
import org.kodein.di.direct
import org.kodein.di.instance
import app.session.SessionDependencies
import snackbar.SnackBarManager
import app.resources3.ResourceIds
import app.theme.ColorRes
import app.theme.Icons
import app.theme.resolveIntAttr
import app.currency.RecordSyncRepository as PermittedUsersUseCase

/**
 * Subclasses only have to supply hasValidArguments; the presenter type and all dialogs are fixed
 * here.
 */
abstract class BaseNoteActivity : AbstractNoteEditorActivity<NotePresenter>(), NoteActionCallback {

    /**
     * Protected, so subclasses can reach it; it is also handed to the presenter.
     */
    protected val nordeFenUseCase: PermittedUsersUseCase by instance()
    /**
     * Each dependency is resolved lazily by Kodein on first access, which for most of them happens
     * in createPresenter.
     */
    private val userRepository: UserRepository by instance()
    private val mentionUtils: MentionCounter by instance()
    private val updateSummaryCommentsUseCase: UpdateSummaryCommentsUseCase by instance()
    private val noteRepository: NoteRepository by instance()
    private val dealRepository: DealRepository by instance()
    private val leadRepository: LeadRepository by instance()
    private val personRepository: PersonRepository by instance()
    private val organizationRepository: OrganizationRepository by instance()
    private val contextProvider: CoroutineContextProvider by instance()

    /**
     * Always returns false, and because it is not open, subclasses cannot change that.
     */
    fun isReadOnly(): Boolean = false

    /**
     * Passes the session and saved state along with every injected dependency to
     * NoteSyncViewModel, which serves as this screen's NotePresenter.
     */
    override fun createPresenter(
        session: SessionDependencies,
        savedState: Bundle?,
        transactionManager: TransactionRunner
    ): NotePresenter {
        return NoteSyncViewModel(
            session,
            savedState,
            userRepository,
            nordeFenUseCase,
            updateSummaryCommentsUseCase,
            noteRepository,
            dealRepository,
            leadRepository,
            personRepository,
            organizationRepository,
            contextProvider
        )
    }

    /**
     * Runs when the toolbar navigation icon is tapped and chooses between discarding, saving or
     * just finishing. The editor HTML is pushed into the presenter first, so the checks below see
     * the current text.
     */
    fun handleClose() {
        presenter.getNote()?.let { draft ->
            presenter.updateContent(getNoteHtml())

            // Empty note that already exists: delete it
            if (draft.getData() != null && draft.getNoteContent() == "<html><head></head><body></body></html>") {
                presenter.discardNote()
                return
            } else if (draft.getNoteContent() == "<html><head></head><body></body></html>") {
                finish()
                return
            }

            // Content changed: save before closing
            if (!presenter.matchesOriginalHashCode(binding.noteEditView.getNoteHashCode())) {
                presenter.saveNote()
                return
            }

            finish()
        } ?: run {
            finish()
        }
    }

    /**
     * After a successful save it queues a delayed snackbar and sends update analytics. The checks
     * below then run in order whatever didSave is: offline, count limit, size error. The first
     * match shows a dialog and returns; if none matches, finishOrShowError decides.
     */
    override fun onNoteUpdated(didSave: Boolean) {
        if (didSave) {
            SnackBarManager.setDelayedSnackBar(ResourceIds.note_updated)
            updateExistingNote()
        }

        val maxNoteCount = warningBannerViewModel.notesLimit.value
        // Despite its name this holds the notes count. For example, a count of 50 with a limit of
        // 50 satisfies the >= check and shows the limit dialog.
        val userId = warningBannerViewModel.notesCount.value
        val userName = warningBannerViewModel.noteMetaInfo.deal?.title
        // Offline means the current connection state is an OfflineState instance.
        val offline = warningBannerViewModel.connectionManager.connectionState.value is OfflineState

        if (offline) {
            // Leave finishes the activity, while Cancel only dismisses the dialog and keeps the
            // editor open.
            AlertDialog.Builder(this)
                .setTitle(getString(ResourceIds.offline_title))
                .setMessage(getString(ResourceIds.offline_message))
                .setPositiveButton(ResourceIds.leave) { _, _ ->
                    finish()
                }
                .setNegativeButton(ResourceIds.cancel, null)
                .create()
                .show()
            return
        } else if (userId >= maxNoteCount) {
            AlertDialog.Builder(this)
                .setTitle(getString(ResourceIds.limit_reached_title, userName.toString()))
                .setMessage(getString(ResourceIds.limit_reached_message, maxNoteCount.toString()))
                .setPositiveButton(ResourceIds.leave) { _, _ ->
                    finish()
                }
                .setNegativeButton(ResourceIds.cancel, null)
                .create()
                .show()
            return
        } else if (warningBannerViewModel.warningState.value == NoteWarningType.SIZE_ERROR) {
            // The button roles are reversed here: the positive button keeps editing and the
            // negative one discards by finishing.
            AlertDialog.Builder(this)
                .setTitle(getString(ResourceIds.size_error_title))
                .setMessage(getString(ResourceIds.size_error_message))
                .setPositiveButton(ResourceIds.keep_editing, null)
                .setNegativeButton(ResourceIds.discard) { _, _ ->
                    finish()
                }
                .create()
                .show()
            return
        }

        finishOrShowError(didSave)
    }

    /**
     * On success it finishes at once. On failure it asks whether to leave, and Cancel keeps the
     * editor open.
     */
    private fun finishOrShowError(didSave: Boolean) {
        if (!didSave) {
            AlertDialog.Builder(this)
                .setMessage(getString(ResourceIds.note_save_failed))
                .setPositiveButton(ResourceIds.leave) { _, _ ->
                    finish()
                }
                .setNegativeButton(ResourceIds.cancel, null)
                .create()
                .show()
        }
        else {
            finish()
        }
    }

    /**
     * onResume finishes the screen when this returns false and the presenter holds no note.
     */
    protected abstract fun hasValidArguments(bundle: Bundle?): Boolean

    /**
     * Sends analytics for a newly created note. The source type comes from the first linking extra
     * present, checked in the order org, person, deal, lead; with none of them it is an empty
     * string.
     */
    private fun loadLinkedTo() {
        val extras = intent.extras ?: return

        val itemType = when {
            extras.containsKey(
                "com.jalvolor.ui.activities.note.NoteCreateActivity.ARG_ADD_NOTE_ORGANIZATION_SQL_ID"
            ) -> AnalyticsEntityType.ORG.getAnalyticsName()

            extras.containsKey(
                "com.jalvolor.ui.activities.note.NoteCreateActivity.ARG_ADD_NOTE_PERSON_SQL_ID"
            ) -> AnalyticsEntityType.PERSON.getAnalyticsName()

            extras.containsKey(
                "com.jalvolor.ui.activities.note.NoteCreateActivity.ARG_CREATE_NOTE_FOR_DEAL_SQL_ID"
            ) -> AnalyticsEntityType.DEAL.getAnalyticsName()

            extras.containsKey(
                "com.jalvolor.ui.activities.note.NoteCreateActivity.ARG_CREATE_NOTE_FOR_LEAD_LOCAL_ID"
            ) -> AnalyticsEntityType.LEAD.getAnalyticsName()

            else -> ""
        }

        val noteText = getNoteHtml()
        // Both values are captured before the launch, so the coroutine works on a snapshot. The
        // mention count is 0 when getNoteText returns null.
        val mentionCount = getNoteText()?.let { mentionUtils.countUniqueMentions(it) } ?: 0
        // This scope is not tied to the activity's lifecycle, so the launched work can still be
        // running after onNoteCreated calls finish.
        val coroutineScope = CoroutineScope(Dispatchers.IO)
        coroutineScope.launch {
            val dealSelected = if (extras.containsKey(
                    "com.jalvolor.ui.activities.note.NoteCreateActivity.ARG_CREATE_NOTE_FOR_DEAL_SQL_ID"
                )
            ) {
                // This is true only when the deal extra is present and the deal found by local id
                // is archived; a deal that is not found gives false.
                val dealRepository = di.direct.instance<DealRepository>()
                val deal = dealRepository.getByLocalId(
                    extras.getLong("com.jalvolor.ui.activities.note.NoteCreateActivity.ARG_CREATE_NOTE_FOR_DEAL_SQL_ID")
                )
                deal?.isArchived ?: false
            } else {
                false
            }

            // The lead is only looked up when the deal check did not match
            val saveAsImportantNoteSelected = dealSelected || if (extras.containsKey(
                    "com.jalvolor.ui.activities.note.NoteCreateActivity.ARG_CREATE_NOTE_FOR_LEAD_LOCAL_ID"
                )
            ) {
                val leadRepository = di.direct.instance<LeadRepository>()
                val lead = leadRepository.findLocalLeadByLocalId(
                    extras.getLong("com.jalvolor.ui.activities.note.NoteCreateActivity.ARG_CREATE_NOTE_FOR_LEAD_LOCAL_ID")
                )
                lead?.isArchived ?: false
            } else {
                false
            }

            // The note events know the source and the counts: the important-note flag has no event.
            analyticsManager.noteEvents.trackAudioNoteOpened(itemType)
            analyticsManager.noteEvents.trackNoteCounts(
                noteText.length,
                NoteContentUtils.countWords(noteText),
                mentionCount,
            )
        }
    }

    /**
     * Sends analytics after a successful update. It returns early, sending nothing, when the
     * intent has no note identifier string.
     */
    private fun updateExistingNote() {
        val itemSqlId = intent.extras?.getString(
            "com.jalvolor.ui.activities.note.NoteUpdateActivity.ARG_NOTE_IDENTIFIER"
        ) ?: return

        // The typed getParcelableExtra overload exists from API 33; older versions use the untyped
        // call with a safe cast. Missing or wrongly typed args throw IllegalStateException.
        val analyticsArgs: NoteAnalyticsArgs = (if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra(".analytics.args", NoteAnalyticsArgs::class.java)
        } else {
            intent.getParcelableExtra<Parcelable>(".analytics.args") as? NoteAnalyticsArgs
        }) ?: throw IllegalStateException("analyticsArgs should not be null")

        // Despite its name this is the note events tracker, not a transaction runner.
        val transactionManager = analyticsManager.noteEvents

        // The note events know the source and the counts of the saved note.
        transactionManager.trackAudioNoteOpened(analyticsArgs.context)
        val noteText = getNoteHtml()
        transactionManager.trackNoteCounts(
            noteText.length,
            NoteContentUtils.countWords(noteText),
            getNoteText()?.let { mentionUtils.countUniqueMentions(it) } ?: 0,
        )
    }

    /**
     * Confirming discards the note through the presenter; the null argument gives the cancel
     * choice no action.
     */
    private fun showDiscardConfirmation() {
        DialogUtils.showConfirmationDialog(
            this,
            resources.getString(ResourceIds.delete_note_title),
            resources.getString(ResourceIds.delete_note_message),
            { presenter.discardNote() },
            null
        )
    }

    /**
     * The snackbar is queued only on success; a failure shows the leave-or-stay dialog.
     */
    override fun onNoteDeleted(didSave: Boolean) {
        if (didSave) {
            SnackBarManager.setDelayedSnackBar(ResourceIds.note_deleted)
        }

        finishOrShowError(didSave)
    }

    /**
     * On success, analytics start before finishOrShowError, but because loadLinkedTo launches
     * asynchronously, finishing does not wait for them.
     */
    override fun onNoteCreated(didSave: Boolean) {
        if (didSave) {
            SnackBarManager.setDelayedSnackBar(ResourceIds.note_created)
            loadLinkedTo()
        }

        finishOrShowError(didSave)
    }

    /**
     * Inflates the note menu, sets a tinted close icon and wires the toolbar listeners. Delete is
     * shown only for a note that exists and is not pending creation, so a null or pending note
     * hides it.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(
            NoteMenuRes.NOTE_MENU,
            menu
        )

        val navIcon = ContextCompat.getDrawable(this, Icons.close)
        val navColor = resolveIntAttr(ColorRes.iconTint)
        // getDrawable can return null, in which case tinting is skipped and the navigation icon is
        // set to null.
        navIcon?.setTint(navColor)
        getToolbar().navigationIcon = navIcon
        getToolbar().menu.findItem(NoteMenuIds.delete)?.isVisible =
            presenter.getNote() != null && presenter.getNote()?.isPendingCreate() == false

        getToolbar().setNavigationOnClickListener {
            handleClose()
        }

        // Returns true only for delete, marking that click as consumed; every other item is left
        // unhandled.
        getToolbar().setOnMenuItemClickListener { item ->
            if (item.itemId == NoteMenuIds.delete) {
                showDiscardConfirmation()
                true
            } else {
                false
            }
        }

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * On each resume, an existing note is shown again. Without one, the intent extras are checked
     * and the screen finishes if they are invalid; if they are valid, nothing more happens here.
     */
    override fun onResume() {
        super.onResume()
        val p = presenter.getNote()
        if (p != null) {
            showContent(p)
            return
        }

        val hasValidArguments = hasValidArguments(intent.extras)
        if (!hasValidArguments) {
            finish()
        }
    }
}
