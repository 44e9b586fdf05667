/*
 * Displays a note after converting it with TextConverter, trimming it and turning each pair of
 * newlines into one, so a null or empty note shows as blank text.
 */
package com.jalvolor.ui.views.activityedit

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.jalvolor.util.TextConverter

class NoteView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {
    private fun formatNote(note: String?): String {
        val value: String = if (TextUtils.isEmpty(note)) { "" } else { note!! }

        return TextConverter.convert(value).toString().trim().replace("\\n\\n".toRegex(), "\n")
    }

    fun setText(text: String?) {
        super.setText(formatNote(text))
    }
}
