/*
 * Outcome of opening a file: nothing, an attachment with its id, MIME type and name, or an
 * unsupported file.
 */
package com.jalvolor.ui.activities.fileopen

sealed class FileOpenState {
    object Empty : FileOpenState()
    class Attachment(
        val attachmentJalvolorId: Long?,
        val mime: String?,
        val name: String
    ) : FileOpenState()
    object Unsupported : FileOpenState()
}
