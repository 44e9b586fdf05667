/*
 * Counts characters and words after rendering note HTML to plain text, turns styled text into
 * single-line HTML, and tags content ending with audio or OCR booster suffixes.
 */
package app.notes2

import android.content.Context
import android.text.Html
import android.text.Spanned
import app.resources3.ResourceIds

object NoteContentUtils {
    @JvmStatic
    fun countCharacters(content: String): Int {
        return toPlainText(content).count()
    }

    @JvmStatic
    fun toTrimmedHtml(spannedNoteContent: Spanned): String {
        // Strip line breaks from the generated HTML
        val contentAsHtml = Html.toHtml(spannedNoteContent, 0).replace("\r?\n".toRegex(), "")
        // Output that is blank or only control characters gives a fixed placeholder instead of an
        // empty string.
        return if (contentAsHtml.trim { it.code <= ' '.code }
                .isEmpty()) "<html><html/>" else contentAsHtml
    }

    @JvmStatic
    fun detectFeatureTags(context: Context, content: String): List<String> {
        val boosterSuffix = mutableListOf<String>()
        // The format placeholder is removed from the resource text first, so only the fixed suffix
        // is compared.
        if (content.endsWith(context.getString(ResourceIds.note_booster_suffix_audio).replace("%1\$2s", ""))) {
            boosterSuffix.add("audio_note_transcribe")
        }
        if (content.endsWith(context.getString(ResourceIds.note_booster_suffix_ocr).replace("%1\$2s", ""))) {
            boosterSuffix.add("image_to_text")
        }
        return boosterSuffix
    }

    @JvmStatic
    fun countWords(content: String): Int {
        // Returns 0 early, since splitting an empty string would still yield one segment.
        if (content.isEmpty()) {
            return 0;
        }
        return toPlainText(content).split(" ").count();

    }

    private fun toPlainText(content: String): String {
        return Html.fromHtml(content, 0).toString().trim().replace("\n", " ")
    }
}
