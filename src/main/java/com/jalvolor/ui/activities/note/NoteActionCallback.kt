/*
 * Receives create, update and delete outcomes as success flags, on top of NoteView2.
 */
package com.jalvolor.ui.activities.note

interface NoteActionCallback : NoteView2 {
    fun onNoteCreated(success: Boolean)
    fun onNoteUpdated(success: Boolean)
    fun onNoteDeleted(success: Boolean)
}
