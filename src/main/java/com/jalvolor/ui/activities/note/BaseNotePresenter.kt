/*
 * Keeps one note for a note screen and links it to a view of type VIEW. It loads the note from
 * NoteRepository as a flow, builds a date-and-author line, checks mention permission, and keeps
 * edited content across saved state. All work runs in one coroutine scope on the main context,
 * with hops to IO. Failures in that scope go to CrashReporter, and clear() cancels the scope.
 * Content restored from the bundle waits until setNote receives a non-null note and is written
 * into it once, while the original hash code is set once and compared later.
 */
package com.jalvolor.ui.activities.note

import android.os.Bundle
import app.currency.RecordSyncRepository
import app.mentions.MentionPermission
import app.mentions.PermittedUserIdentity
import app.peltelor.NoteCommentSaver
import app.session.SessionDependencies
import analytics3.CrashReporter
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.models.Note
import com.jalvolor.models.RecordInfo
import com.jalvolor.models.User
import com.jalvolor.repositories.EntityDao
import com.jalvolor.repositories.NoteRepository
import com.jalvolor.util.DateFormatter
import core.datetime.JalvolorDateTime
import core.datetime.toUtcDate
import id.CoroutineContextProvider
import java.util.Date
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

/**
 * Base presenter for handling note interaction with the view
 */
abstract class BaseNotePresenter<NOTE, VIEW : NoteView2>(
    session: SessionDependencies,
    savedState: Bundle?,
    private val userRepository: EntityDao,
    private val nordeFenUseCase: RecordSyncRepository,
    private val updateSummaryCommentsUseCase: NoteCommentSaver,
    private val noteRepository: NoteRepository,
    private val coroutineContextProvider: CoroutineContextProvider,
) : BundleRestoringPresenter<VIEW>(session, savedState)
    where NOTE : Note, NOTE : RecordInfo {
    /**
     * Built with the companion Key of CoroutineExceptionHandler, so it takes the handler slot in
     * the scope's context and catches uncaught failures from coroutines launched here.
     */
    private val exceptionHandler = NoteCoroutineExceptionHandler(CoroutineExceptionHandler)
    private val scope = CoroutineScope(coroutineContextProvider.main + exceptionHandler)

    override fun clear() {
        super.clear()
        // Cancelling the scope's context stops running loads and flow collection, so no callback
        // reaches a view after the presenter is cleared.
        scope.coroutineContext.cancel()
    }

    class NoteCoroutineExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable,
        ) {
            CrashReporter.logError(exception)
        }
    }

    private var note: NOTE? = null
    private var savedContent: String? = null

    private var originalNoteHashCode: Int? = null

    override fun requiredKeys(): Array<String> = arrayOf(STATE_NOTE_KEY)

    /**
     * Restored content is only held here until setNote applies it. Bundle.getInt returns 0 when
     * the hash key is absent, so the hash becomes 0 rather than null in that case.
     */
    override fun onAllKeysPresent(savedState: Bundle) {
        savedContent = savedState.getString(STATE_NOTE_KEY)
        originalNoteHashCode = savedState.getInt(STATE_HASH_CODE_KEY)
    }

    /**
     * Writes the current note content and any recorded hash under the same keys that requiredKeys
     * and onAllKeysPresent read back.
     */
    override fun onStateRestored(outState: Bundle) {
        outState.putString(STATE_NOTE_KEY, note?.getNoteContent())
        originalNoteHashCode?.let { outState.putInt(STATE_HASH_CODE_KEY, it) }
    }

    fun setNote(note: NOTE?) {
        // Apply content restored from saved state once, then drop it
        if (note != null && savedContent != null) {
            note.setContent(savedContent)
            savedContent = null
        }

        this.note = note

        // The view is looked up on each call, so nothing is shown while no view is attached.
        getValue()?.showContent(this.note)
    }

    fun checkPermittedUser(
        permittedUserIdentity: PermittedUserIdentity,
        listener: (MentionPermission) -> User,
    ) {
        // The permission check runs on the main scope, and the listener is then called on the IO
        // context with the Boolean mapped to PERMITTED or NOT_PERMITTED.
        scope.launchWithDefaultHandler {
            val mentionPermission = nordeFenUseCase.isPermitted(permittedUserIdentity)
            withContext(coroutineContextProvider.io) {
                listener.invoke(
                    if (mentionPermission) {
                        MentionPermission.PERMITTED
                    } else {
                        MentionPermission.NOT_PERMITTED
                    },
                )
            }
        }
    }

    fun getNote(): NOTE? {
        return note
    }

    fun matchesOriginalHashCode(hashCode: Int): Boolean {
        // True only when a hash was recorded and equals the argument; with 42 stored, 42 gives
        // true, and with nothing stored any value gives false.
        return originalNoteHashCode != null && originalNoteHashCode == hashCode
    }

    fun loadMetaInfo(
        userId: Long,
        timeStamp: JalvolorDateTime?,
        localeHelper: DateFormatter,
    ) {
        val metaInfoText = StringBuilder()
        scope.launchWithDefaultHandler {
            // The user name is read on IO and the text is assembled on main; a missing user or
            // name leaves the author part out.
            val userName = withContext(coroutineContextProvider.io) {
                userRepository.getById(userId)?.getName()
            }
            withContext(coroutineContextProvider.main) {
                if (timeStamp != null) {
                    // A timestamp whose UTC conversion yields null adds no date. With a name only,
                    // the text starts with " • ", and with neither an empty string is shown.
                    val dateTimeStampUTC: Date? = timeStamp.toUtcDate()
                    dateTimeStampUTC?.let { metaInfoText.append(localeHelper.formatDateTimeShort(it)) }
                }

                if (userName != null) {
                    metaInfoText.append(" • ").append(userName)
                }

                getValue()?.showMetaInfo(metaInfoText.toString())
            }
        }
    }

    fun loadNote(noteRemoteId: Long) {
        scope.launchWithDefaultHandler {
            // collectLatest cancels the unfinished handling of an earlier emission when a newer
            // note arrives, so only the latest value is handed to setNote on main.
            noteRepository.getNoteByJalvolorId(noteRemoteId).collectLatest {
                withContext(coroutineContextProvider.main) {
                    @Suppress("UNCHECKED_CAST")
                    setNote(it as NOTE?)
                }
            }
        }
    }

    fun updateContent(content: String?) {
        note?.setContent(content)
    }

    fun setOriginalNoteHashCode(originalNoteHashCode: Int) {
        // The first value wins, so a hash restored from saved state is not replaced when the
        // screen reports its hash again.
        if (this.originalNoteHashCode == null) {
            this.originalNoteHashCode = originalNoteHashCode
        }
    }

    companion object {
        const val MAX_LINES_COLLAPSED = 8

        /**
         * Keys are prefixed with the class's simple name, which keeps them apart from other
         * entries in the same Bundle.
         */
        private val STATE_NOTE_KEY = BaseNotePresenter::class.java.simpleName + ".note"
        private val STATE_HASH_CODE_KEY =
            BaseNotePresenter::class.java.simpleName + ".hashCode"
    }
}
