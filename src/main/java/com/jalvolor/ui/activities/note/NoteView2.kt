/*
 * Lets a presenter push note content and the meta text line to the screen.
 */
package com.jalvolor.ui.activities.note

import com.jalvolor.models.RecordInfo

interface NoteView2 {
    fun showContent(htmlContent: RecordInfo?)

    fun showMetaInfo(metaInfoText: String)
}
