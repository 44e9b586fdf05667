/*
 * Declares what a note screen implementation provides: setup from editor args and a formatter,
 * save and unsaved-change checks, content updates, LiveData streams for UI state, linked audio and
 * args, and event holders for editor, viewer and attachment effects.
 */
package com.jalvolor.ui.note

import android.content.Context
import androidx.lifecycle.LiveData
import com.jalvolor.utils.NoteFormatter
import events.SingleLiveEvent
import app.files.LinkedFile
import router.args.NoteEditorActivityArgs

/**
 * Extending NoteAudioListener makes each implementation the target of the audio player's
 * callbacks.
 */
interface NoteView2 : NoteAudioListener {

    fun initialize(context: Context, args: NoteEditorActivityArgs, noteFormatter: NoteFormatter)

    fun canSave(noteFormatter: NoteFormatter): Boolean

    fun hasUnsavedChanges() : Boolean

    fun setReadOnly(isReadOnly: Boolean)

    /**
     * The nullable flag defaults to false, so callers may omit it.
     */
    fun updateNoteContent(newContent: String, audioTranscriptionSaved: Boolean? = false)

    fun observeState(context: Context, noteFormatter: NoteFormatter): LiveData<NoteUiState>

    fun observeAudioInfo(): LiveData<LinkedFile>

    fun observeArgs(): LiveData<NoteEditorActivityArgs>

    fun isAudioNoteAvailable(): Boolean

    fun insertShortcut(shortcut: String)

    fun getEditorHandler(): SingleLiveEvent<NoteUiEffect>

    fun getViewerHandler(): SingleLiveEvent<NoteUiEffect>

    fun getAttachments(): SingleLiveEvent<NoteUiEffect>

    fun saveNote()
}
