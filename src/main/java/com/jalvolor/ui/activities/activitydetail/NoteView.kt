package com.jalvolor.ui.activities.activitydetail

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.jalvolor.util.TextHelper

/**
 * Text view for notes on the activity details screen; it strips HTML from the note text.
 */
class NoteView : AppCompatTextView {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    /**
     * Converts the note with [TextHelper], trims it and collapses double line breaks.
     *
     * @see TextHelper
     * @param content
     * @return text without leading or trailing white space
     */
    private fun normalizeNote(content: String?): String {
        // Null or empty content becomes "", so the !! below never throws.
        val normalizedContent = if (TextUtils.isEmpty(content)) "" else content

        // Each pair of line breaks becomes one, so "a\n\nb" turns into "a\nb".
        return TextHelper.parseHtml(normalizedContent!!).toString().trim().replace("\\n\\n".toRegex(), "\n")
    }

    fun setText(text: String?) {
        super.setText(normalizeNote(text))
    }
}
