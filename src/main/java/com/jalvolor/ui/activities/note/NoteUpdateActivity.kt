/*
 * Opens an existing note for editing, found by local or remote ID, and logs an analytics event
 * once its content is shown. The companion start method packs both IDs, an editor identifier, an
 * optional comment ID and analytics arguments into the intent. hasValidArguments picks which ID to
 * load, and showContent reads the identifier and analytics arguments back out. As in the create
 * editor, leaving by the toolbar icon or finishActivity saves through the presenter.
 */
package com.jalvolor.ui.activities.note

import app.analytics.NoteAnalyticsArgs
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import androidx.core.content.ContextCompat
import com.jalvolor.models.RecordInfo
import com.jalvolor.util.MentionCounter
import initargs.putAnalyticsArgs
import ui.util.isDefaultKeyboardSystem
import com.jalvolor.R
import app.notes2.NoteContentUtils
import org.kodein.di.instance
import app.theme.ColorRes
import app.theme.Icons
import app.theme.resolveIntAttr

/**
 * An activity to edit a note
 */
class NoteUpdateActivity : BaseNoteActivity() {

    /**
     * Comments are not offered while editing.
     */
    override fun canShowComments(): Boolean = false

    /**
     * Resolved lazily from the Kodein container on first use, which is in showContent.
     */
    private val mentionUtils: MentionCounter by instance()

    override fun hasValidArguments(args: Bundle?): Boolean {
        if (args == null) {
            return false
        }

        // -1 marks an absent ID, and the local ID wins when both are set: local 7 with remote 42
        // loads local 7, local -1 with remote 42 loads remote 42, and both -1 returns false.
        val noteSqlId = args.getLong(ARG_UPDATE_NOTE_NOTE_SQL_ID, -1L)
        val noteRemoteId = args.getLong(EXTRA_REMOTE_NOTE_ID, -1L)
        if (noteSqlId != -1L || noteRemoteId != -1L) {   // at least one of both note IDs is set
            if (noteSqlId != -1L) {
               presenter.loadNoteByLocalId(noteSqlId)
            } else {
                presenter.loadNote(noteRemoteId)
            }
            return true
        }
        return false
    }

    override fun showContent(htmlContent: RecordInfo?) {
        super.showContent(htmlContent)

        val identifier = intent.getStringExtra(ARG_NOTE_IDENTIFIER).orEmpty()
        // API 33 added the typed getParcelableExtra; older versions use the untyped call and a
        // safe cast, so a value of another type becomes null. Missing analytics arguments throw an
        // IllegalStateException.
        val analyticsArgs = (if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra(".analytics.args", NoteAnalyticsArgs::class.java)
        } else {
            intent.getParcelableExtra<Parcelable>(".analytics.args") as? NoteAnalyticsArgs
        }) ?: error("analyticsArgs should not be null")

        // Fallbacks keep the event complete: no note text gives 0 mentions, no remote ID gives -1,
        // and no note content counts characters and words of an empty string.
        analyticsManager.mentionEvents.logNoteOpened(
            linkedTo = identifier,
            uniqueMentionsCount = getNoteText()?.let { mentionUtils.countUniqueMentions(it) } ?: 0,
            objectId = htmlContent?.getItemType()?.noteRemoteId ?: -1L,
            characterCount = NoteContentUtils.countCharacters(presenter.getNote()?.getNoteContent().orEmpty()),
            wordCount = NoteContentUtils.countWords(presenter.getNote()?.getNoteContent().orEmpty()),
            isKeyboardNative = isDefaultKeyboardSystem(),
            leadId = analyticsArgs.leadId
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.Edit_Note)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val navigation = ContextCompat.getDrawable(this, Icons.noteNavigationIcon)
        navigation?.setTint(resolveIntAttr(ColorRes.navigationIconTint))
        getToolbar().navigationIcon = navigation
        getToolbar().setNavigationOnClickListener { _ ->
            presenter.saveNote()
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun finishActivity() {
        presenter.saveNote()
    }


    companion object {
        private const val EXTRA_REMOTE_NOTE_ID = "EXTRA_REMOTE_NOTE_ID" // one of both note IDs.

        private const val ARG_UPDATE_NOTE_NOTE_SQL_ID = "com.jalvolor.ui.activities.note.NoteUpdateActivity.ARG_UPDATE_NOTE_NOTE_SQL_ID" // one of both note IDs.
        private const val ARG_NOTE_IDENTIFIER = "com.jalvolor.ui.activities.note.NoteUpdateActivity.ARG_NOTE_IDENTIFIER" // editor identifier reported to analytics
        private const val ARG_NOTE_COMMENT_REMOTE_ID =
            "com.jalvolor.ui.activities.note.NoteUpdateActivity.ARG_NOTE_COMMENT_REMOTE_ID"

        /**
         * JvmStatic lets Java callers invoke start on the class. noteSqlId is always written, so a
         * caller with only a remote ID passes -1 for it to reach the remote branch.
         */
        @JvmStatic
        fun start(
            context: Context,
            noteSqlId: Long,
            identifier: String,
            analyticsArgs: NoteAnalyticsArgs,
            commentRemoteId: String? = null,
            noteRemoteId: Long? = null,
        ) {
            val intent = Intent(context, NoteUpdateActivity::class.java).apply {
                putExtra(EXTRA_REMOTE_NOTE_ID, noteRemoteId)
                putExtra(ARG_UPDATE_NOTE_NOTE_SQL_ID, noteSqlId)
                putExtra(ARG_NOTE_IDENTIFIER, identifier)
                putExtra(ARG_NOTE_COMMENT_REMOTE_ID, commentRemoteId)
                putAnalyticsArgs(analyticsArgs)
            }
            context.startActivity(intent)
        }
    }

}
