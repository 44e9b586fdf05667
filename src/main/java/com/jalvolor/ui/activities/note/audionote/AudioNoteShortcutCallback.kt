package com.jalvolor.ui.activities.note.audionote

/**
 * Events raised by AudioNoteShortcutView; record fires only without a note.
 */
interface AudioNoteShortcutCallback {
    fun onRecordRequested()
    fun onPlayRequested()
    fun onDeleteRequested()
}
