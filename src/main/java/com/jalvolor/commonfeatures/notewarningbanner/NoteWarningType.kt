/*
 * Warning kinds the note banner shows; LIMIT_ERROR blocks size updates.
 */
package com.jalvolor.commonfeatures.notewarningbanner

enum class NoteWarningType {
    LIMIT_ERROR,
    SIZE_ERROR,
    SIZE_WARNING,
}
