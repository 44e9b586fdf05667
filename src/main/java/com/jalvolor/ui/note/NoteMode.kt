/*
 * Names the two note modes, EDITING and VIEWING.
 */
package com.jalvolor.ui.note

enum class NoteMode {
    EDITING, VIEWING
}
