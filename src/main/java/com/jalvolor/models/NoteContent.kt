package com.jalvolor.models

/**
 * A record shown as a note: its HTML text, when it was added, the meta line under it and the
 * records it links to.
 */
interface NoteContent {
    fun getHtmlContent(): String?

    fun getHtmlContentAddTime(): Long?

    fun getHtmlContentMetaInfo(keyValueSeparator: String, metaInfoItemSeparator: String, appendAddTime: Boolean): String

    fun getNoteMetaInfo(): NoteMetaInfo

    fun getNoteRemoteId(): Long?
}
