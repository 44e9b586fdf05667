/*
 * Counts mention spans across the whole text, treating spans with the same "data-mentions" value
 * as one; three spans sharing two values give 2.
 */
package com.jalvolor.util

import android.text.Spanned
import ui.mention.MentionSpanForRendering

class MentionCounter  {
    fun countUniqueMentions(spanned: Spanned): Int {
        val mentionSpans: MutableList<MentionSpanForRendering> = spanned.getSpans(0, spanned.length,
            MentionSpanForRendering::class.java).toMutableList()
        val uniqueMentions = mentionSpans.distinctBy { it.mentionData["data-mentions"] }

        return uniqueMentions.size
    }
}
