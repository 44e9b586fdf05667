package com.jalvolor.ui.activities.note.audionote

/**
 * Events raised by AudioNoteShortcutView; record fires only without a note.
 */
interface AudioNoteShortcutCallback {
    fun onRecordRequested() = onRecordClicked()
    fun onPlayRequested() = onPlayClicked()
    fun onDeleteRequested() {}

    // The names a screen may answer the record and play taps under instead.
    fun onRecordClicked() {}
    fun onPlayClicked() {}
}
