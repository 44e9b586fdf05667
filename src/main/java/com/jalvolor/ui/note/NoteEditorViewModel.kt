package com.jalvolor.ui.note

import android.content.Context
import androidx.lifecycle.LiveData
import app.files.LinkedFile
import com.jalvolor.utils.NoteFormatter
import events.SingleLiveEvent
import router.args.NoteEditorActivityArgs

/**
 * What the note editor (NoteEditorActivity) asks of its view model (NoteViewModel): the note args
 * and their UI model, the audio note and its player, and the screen's one-off events.
 */
interface NoteEditorViewModel : NoteAudioListener {
    fun initialize(context: Context, args: NoteEditorActivityArgs, noteFormatter: NoteFormatter)
    fun observeState(context: Context, noteFormatter: NoteFormatter): LiveData<NoteUIModel>
    fun isAudioNoteAvailable(): Boolean
    fun observeAudioInfo(): LiveData<LinkedFile?>
    fun updateNoteContent(newContent: String, audioTranscriptionSaved: Boolean? = false)
    fun setReadOnly(isReadOnly: Boolean)
    val editorHandler: SingleLiveEvent<Unit>
    val viewerHandler: SingleLiveEvent<Unit>
    fun getAttachments(): SingleLiveEvent<Unit>
    fun dismissEditor()
    fun canSave(noteFormatter: NoteFormatter): Boolean
    fun saveNote()
    fun clearPlaybackState()
    fun insertShortcut(shortcut: String?)
    fun observeArgs(): LiveData<NoteEditorActivityArgs>
    fun hasUnsavedChanges(): Boolean

    /** Fires when the audio recorder is to open. */
    val openAudioRecorderEvent: SingleLiveEvent<Boolean>

    /** Fires when the user asks to delete the audio note, before it is confirmed. */
    val deleteAudioNoteEvent: SingleLiveEvent<Boolean>
    val showClearMenuItemEvent: LiveData<Boolean>
    fun onRecordAudioNoteClicked()
    fun onAudioNoteAdded()
    fun isNewNote(): Boolean
    fun isEditorOpenTracked(): Boolean
    fun setEditorOpenTracked(tracked: Boolean)
}
