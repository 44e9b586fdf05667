/*
 * Backs the note editor screen. The editor arguments live in SavedStateHandle, and observeState
 * maps them through a NoteFormatter into a NoteUIModel holding the formatted content and the
 * starting mode. updateNoteContent and insertShortcut write modified copies of the arguments back
 * to the state. Audio playback calls go to the delegated AudioNotePlayer, and the activity id in
 * the arguments drives a LiveData of the linked PDF file. Screen actions are signalled through
 * SingleLiveEvent fields, and initialize records whether the note opened empty, which
 * hasUnsavedChanges and isNewNote report.
 */
package com.jalvolor.ui.note

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.ui.activities.note.audionote.AudioNotePlayer
import com.jalvolor.util.guests.ActivityPdfFileFlowProvider
import com.jalvolor.util.guests.PdfFileRemover
import com.jalvolor.utils.NoteFormatter
import com.jalvolor.utils.mapAsync
import com.jalvolor.utils.mapFlow
import id.CoroutineContextProvider
import app.common.event.ConsumableEvent
import app.files.LinkedFile
import initargs.getInitArgs
import initargs.setInitArgs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import events.SingleLiveEvent
import router.args.NoteEditorActivityArgs

class NoteViewModel(
    private val state: SavedStateHandle,
    private val coroutineContextProvider: CoroutineContextProvider,
    private val audioPlayer: AudioNotePlayer,
    private val getFileForActivityUseCase: ActivityPdfFileFlowProvider,
    private val deleteFileUseCase: PdfFileRemover,
) : ViewModel(), NoteEditorViewModel, AudioNotePlayer by audioPlayer {

    /**
     * A SupervisorJob keeps one failed launch from cancelling the others; onCleared cancels the
     * whole scope.
     */
    private val coroutineJob = SupervisorJob()
    private val coroutineScope = CoroutineScope(coroutineContextProvider.io + coroutineJob)

    /**
     * observeArgs returns this; the view model writes changed arguments back through
     * state.setInitArgs.
     */
    private val noteData = state.getInitArgs<NoteEditorActivityArgs>()
    private val transcriptionSavedEvent = SingleLiveEvent<Unit>()
    private val dismissEvent = SingleLiveEvent<Unit>()
    private val clearEvent = SingleLiveEvent<Unit>()

    /**
     * Null until createUiModel runs; from then on canSave answers from it instead of reading the
     * arguments.
     */
    private var hasContent: Boolean? = null
    /**
     * Built on the first observeState call; later calls return the same LiveData, which keeps the
     * first context and formatter.
     */
    private lateinit var _noteUIModel: LiveData<NoteUIModel>
    private var isPlaybackEnabled = false

    /**
     * Each arguments value is mapped to the PDF files of its activity; null arguments pass a null
     * id.
     */
    private val transcriptionStatus: LiveData<LinkedFile?> =
        this@NoteViewModel.observeArgs().mapFlow(coroutineContextProvider) {
            getFileForActivityUseCase.getActivityPdfFiles(it?.activityLocalId)
        }

    private var isNoteEmpty: Boolean = true

    override fun initialize(context: Context, args: NoteEditorActivityArgs, noteFormatter: NoteFormatter) {
        // Only the emptiness of the formatted content is kept here, as isNoteEmpty.
        noteFormatter.formatToSpanned(context, args.noteContentOrEmpty())
            .let {
                cursorPosition = it.contentHash
                setNoteEmpty(it.content.isEmpty())
            }
    }

    override fun observeState(context: Context, noteFormatter: NoteFormatter): LiveData<NoteUIModel> {
        if (!::_noteUIModel.isInitialized) {
            _noteUIModel = this.observeArgs().mapAsync(coroutineContextProvider) {
                requireNotNull(it)
                createUiModel(context, it, noteFormatter)
            }
        }
        return _noteUIModel
    }

    override fun isAudioNoteAvailable(): Boolean = isPlaybackEnabled

    override fun observeAudioInfo(): LiveData<LinkedFile?> = transcriptionStatus

    override fun updateNoteContent(newContent: String, audioTranscriptionSaved: Boolean?) {
        // Nothing is written when the arguments have no value yet.
        val newNoteArgs = this@NoteViewModel.observeArgs().value?.copy()?.also {
            it.updateNoteContent(newContent)
        }
        if (newNoteArgs != null) {
            state.setInitArgs(newNoteArgs)
            // The viewer event fires only when the flag is true; null and false both skip it.
            if (true == audioTranscriptionSaved) {
                viewerHandler.call()
            }
        }
    }

    private var cursorPosition: Int? = null

    override fun setNote(activityFile: LinkedFile?) {
        audioPlayer.setNote(activityFile)
    }

    override fun setReadOnly(isReadOnly: Boolean) {
        // The read-only flag is what isAudioNoteAvailable reports.
        this.isPlaybackEnabled = isReadOnly
    }

    /**
     * Both handlers expose private events, so callers observe the same instances that
     * dismissEditor and updateNoteContent fire.
     */
    override val editorHandler: SingleLiveEvent<Unit> get() = dismissEvent
    override val viewerHandler: SingleLiveEvent<Unit> get() = transcriptionSavedEvent

    /**
     * The event returned here is fired by clearPlaybackState.
     */
    override fun getAttachments() = clearEvent

    override fun dismissEditor() {
        editorHandler.call()
    }

    /**
     * Answers in this order: the value cached by createUiModel, then hasText on the current
     * arguments' content, then false when there are no arguments.
     */
    override fun canSave(noteFormatter: NoteFormatter) = hasContent ?: observeArgs().value?.noteContentOrEmpty()?.let {
        noteFormatter.hasText(it)
    } ?: false

    override fun saveNote() {
        coroutineScope.launchWithDefaultHandler {
            // Removes the file held by observeAudioInfo at the moment the coroutine runs, on the
            // io scope.
            deleteFileUseCase.removePdfFile(observeAudioInfo().value)
        }
    }

    override fun clearPlaybackState() {
        clearEvent.call()
    }

    fun setNoteEmpty(newValue: Boolean) {
        isNoteEmpty = newValue
    }

    override fun insertShortcut(shortcut: String?) {
        val newNoteArgs = observeArgs().value?.copy()?.also { args ->
            args.shortcut = shortcut
        }

        if (newNoteArgs != null) {
            state.setInitArgs(newNoteArgs)
        }
    }

    override fun observeArgs(): LiveData<NoteEditorActivityArgs> = noteData

    override fun hasUnsavedChanges(): Boolean {
        // Reports the emptiness set by initialize or setNoteEmpty.
        return isNoteEmpty
    }

    override val openAudioRecorderEvent = SingleLiveEvent<Boolean>()
    override val deleteAudioNoteEvent = SingleLiveEvent<Boolean>()
    override val showClearMenuItemEvent = MutableLiveData<Boolean>()
    private var editorOpenTracked = false

    override fun onRecordAudioNoteClicked() {
        openAudioRecorderEvent.value = true
    }

    /** The recorded file becomes the player's note. */
    override fun onAudioNoteAdded() {
        setNote(observeAudioInfo().value)
    }

    // The player's empty state was tapped: record one.
    override fun onAudioNoteDismissed() = onRecordAudioNoteClicked()

    // The player's delete button: asks the screen to confirm.
    override fun onAudioNoteUpdated() {
        deleteAudioNoteEvent.value = true
    }

    /** A note that opened empty is a new one. */
    override fun isNewNote(): Boolean = isNoteEmpty

    override fun isEditorOpenTracked(): Boolean = editorOpenTracked

    override fun setEditorOpenTracked(tracked: Boolean) {
        editorOpenTracked = tracked
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling the scope stops any pending file removal started by saveNote.
        coroutineScope.coroutineContext.cancel()
    }

    private fun createUiModel(
        context: Context,
        note: NoteEditorActivityArgs,
        noteFormatter: NoteFormatter,
    ): NoteUIModel {
        // Set before canSave is called below, so the mode follows this content: text gives
        // VIEWING, no text gives EDITING.
        hasContent = noteFormatter.hasText(note.noteContentOrEmpty())

        val formattedDiff = noteFormatter.formatToSpanned(context, note.noteContentOrEmpty())
        val noteOutput = NoteUIModel(
            showNoteContent = ConsumableEvent(formattedDiff),
            processNoteEditorMode = ConsumableEvent(
                when {
                    canSave(noteFormatter) -> NoteMode.VIEWING
                    else -> NoteMode.EDITING
                },
            ),
        )

        return noteOutput
    }
}
