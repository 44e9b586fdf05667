package com.jalvolor.analytics.event.unsorted

import com.jalvolor.analytics.event.BaseEvent

/**
 * Unsorted event
 */
internal class FocusNotePromptDismissed : BaseEvent("focus_note_prompt.dismissed")
