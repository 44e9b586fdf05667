/*
 * Small helpers that the note editor and the audio note player call. Keyboard height becomes a 1/2
 * state code, the tablet check reads the smallest screen width, and the confirmation dialog hands
 * its arguments on to DialogUtils. Two trackers turn each user action into a BaseEvent with a name
 * and a property map, then pass it to AnalyticsFacade.track. The tracker instances keep no state
 * of their own beyond the facade, so their methods can be called in any order and any number of
 * times.
 */
package com.jalvolor.ui.note

import analytics.AnalyticsFacade
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.View
import com.jalvolor.analytics.event.BaseEvent
import com.jalvolor.util.DialogUtils
import com.jalvolor.util.addKeyboardListener

/** Reports the soft keyboard as the note editor reads it: 1 when shown, 2 when hidden. */
internal fun observeKeyboardState(activity: Activity, root: View, onState: (Int) -> Unit) =
    addKeyboardListener(activity, root) { keyboardHeight -> onState(if (keyboardHeight > 0) 1 else 2) }

/** A tablet is a screen whose shorter side has 600dp or more. */
internal fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

/** Asks [message] under [title]; OK runs [onConfirm]. */
internal fun showConfirmationDialog(
    context: Context,
    message: String,
    title: String,
    onConfirm: () -> Unit,
    onCancel: DialogInterface.OnClickListener?
) = DialogUtils.showConfirmationDialog(context, title, message, onConfirm, onCancel)

/** The note editor's events. */
internal class NoteEditorTracker(private val analytics: AnalyticsFacade) {
    // The vararg pairs are spread into a map, so track("x", "a" to 1) sends BaseEvent("x", {a=1})
    // and no pairs send an empty map. If a key is repeated, mapOf keeps the last value.
    private fun track(name: String, vararg values: Pair<String, Any>) = analytics.track(BaseEvent(name, mapOf(*values)))

    // The click event carries no properties, only its name.
    fun trackImageToTextClicked() = track("image_to_text.clicked")

    // The source string is sent as given; this code does not check it or map it to anything else.
    fun trackImageToTextOpened(source: String) = track("image_to_text.opened", "source" to source)

    // Both counts are sent as plain Int values, for example "characters" to 120 and "words" to 20.
    fun trackImageToTextApplied(characterCount: Int, wordCount: Int) =
        track("image_to_text.applied", "characters" to characterCount, "words" to wordCount)

    // This is the event for a newly added audio note, tagged with the context it was opened from
    // and the offline flag.
    fun trackAudioNoteAdded(openedFromContext: String, isOffline: Boolean) =
        track("audio_note.added", "context" to openedFromContext, "offline" to isOffline)

    // The "tablet" flag is whatever the caller passes; this method does not call isTablet itself.
    fun trackNoteEditorOpened(openedFromContext: String, mentionCount: Int, noteId: Long, characterCount: Int, wordCount: Int, isTablet: Boolean) =
        track(
            "note_editor.opened", "context" to openedFromContext, "mentions" to mentionCount, "note_id" to noteId,
            "characters" to characterCount, "words" to wordCount, "tablet" to isTablet
        )

    // A newly added note has no "note_id" property here, unlike opened and edited.
    fun trackNoteAdded(openedFromContext: String, mentionCount: Int, characterCount: Int, wordCount: Int, linkCount: Int, isOffline: Boolean) =
        track(
            "note.added", "context" to openedFromContext, "mentions" to mentionCount, "characters" to characterCount,
            "words" to wordCount, "links" to linkCount, "offline" to isOffline
        )

    // This sends the same properties as note.added, plus the note's id.
    fun trackNoteEdited(openedFromContext: String, mentionCount: Int, noteId: Long, characterCount: Int, wordCount: Int, linkCount: Int, isOffline: Boolean) =
        track(
            "note.edited", "context" to openedFromContext, "mentions" to mentionCount, "note_id" to noteId,
            "characters" to characterCount, "words" to wordCount, "links" to linkCount, "offline" to isOffline
        )
}

/**
 * Each read of this property creates a new tracker. No instance is cached, which is cheap because
 * the tracker only wraps the facade.
 */
internal val AnalyticsFacade.noteEditor: NoteEditorTracker get() = NoteEditorTracker(this)

/** The audio note player's events (AudioNotePlayerView). */
internal class AudioNotePlayerTracker(private val analytics: AnalyticsFacade) {
    // The audio player events build their map directly instead of going through a helper. Each one
    // carries the "offline" flag.
    fun onAudioNotePlayed(isOffline: Boolean) =
        analytics.track(BaseEvent("audio_note.played", mapOf("offline" to isOffline)))

    fun onAudioNoteDeleted(isOffline: Boolean) =
        analytics.track(BaseEvent("audio_note.deleted", mapOf("offline" to isOffline)))

    // The button name is sent as given, next to the offline flag.
    fun onAudioNotePlayerButtonTapped(button: String, isOffline: Boolean) =
        analytics.track(BaseEvent("audio_note.player_button", mapOf("button" to button, "offline" to isOffline)))
}

/**
 * This works like noteEditor, but as a function, and returns a new tracker on every call.
 */
internal fun AnalyticsFacade.audioNoteEvents() = AudioNotePlayerTracker(this)
