/*
 * Wraps a styled note body so that two wrappers are equal when their Spanned contents are equal.
 */
package app.domain

import android.text.Spanned

class NoteHtmlContent(noteHtml: Spanned) {
  val content = noteHtml
  /**
   * Hash of the plain text only, with styling dropped, computed once at construction; hashCode()
   * below does not use it.
   */
  val contentHash = noteHtml.toString().hashCode()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is NoteHtmlContent) return false

    if (content != other.content) return false
    return true
  }

  override fun hashCode(): Int {
    return content.hashCode()
  }

  override fun toString(): String {
    return "NoteHtmlContent(noteHtml=$content)"
  }
}
