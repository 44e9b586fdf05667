package com.jalvolor.util

import android.content.Context
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.BackgroundColorSpan
import android.util.Pair
import android.widget.TextView
import com.jalvolor.models.SearchConstraint
import app.email.EmailMessageParticipant
import app.theme.ColorRes
import app.theme.resolveIntAttr
import app.resources3.ResourceIds
import java.util.Locale

class TextHelper {

    companion object TextHelperCompanion {

        fun parseHtml(text: String): Spanned = Html.fromHtml(text, 0)

        fun isDefined(text: String?): Boolean = !text.isNullOrEmpty()

        /**
         * The participant as the mail headers show it: the name, or the e-mail address when the
         * name is empty; "" for a null participant.
         */
        fun formatParticipant(mailParticipant: EmailMessageParticipant?): String =
            mailParticipant?.name?.takeIf { it.isNotEmpty() } ?: mailParticipant?.email ?: ""

        /**
         * Returns "" for a null participant or an empty name. No context is passed, so the name
         * suffix is never stripped here.
         */
        fun initialsOfParticipant(mailParticipant: EmailMessageParticipant?): String =
            mailParticipant?.let {
                if (!TextUtils.isEmpty(it.name)) initialsFromName(it.name, null) else ""
            } ?: ""

        /**
         * Returns at most two uppercase initials, the first letters of the first
         * whitespace-separated words, or "" for a null or blank name. Example: "  ada   lovelace
         * byron" gives "AL".
         */
        fun initialsFromName(name: String?, context: Context?): String {
            var modifiedName = name

            if (isBlank(modifiedName)) {
                return ""
            }

            // Remove the name suffix from string for initials calculation.
            if (context != null) {
                // Formatting the suffix with an empty argument leaves only its fixed text. That
                // text is removed only when it ends the name.
                val wordExplicitlyYou = String.format(context.getString(ResourceIds.nameSuffix), "")
                // The !! holds because a null name already returned through isBlank above.
                if (modifiedName!!.endsWith(wordExplicitlyYou)) {
                    modifiedName = modifiedName.substring(0, modifiedName.length - wordExplicitlyYou.length)
                }
            }

            val initials = StringBuilder("")
            // Trimming first keeps split from producing a leading empty word from leading
            // whitespace.
            modifiedName = modifiedName!!.trim { it <= ' ' }
            for (w in modifiedName.split("\\s+".toRegex())) {
                // Avoid IndexOutOfBounds when string contains multiple spaces in a row
                if (!TextUtils.isEmpty(w)) {
                    initials.append(w[0])
                }
                // We have to break, otherwise we can get more that 2 initials for 3-word names
                if (initials.length > 1) {
                    break
                }
            }

            // Uses the device locale, so uppercasing can differ between locales.
            return initials.toString().uppercase(Locale.getDefault())
        }

        /**
         * Highlights search constraints inside textview's text
         *
         * @param searchConstraint Object encapsulating search terms which should be highlighted
         */
        fun highlightTextView(textView: TextView?, searchConstraint: SearchConstraint) {
            if (textView != null) {
                // The text is read as a String, so any spans already on the TextView are replaced
                // by the result.
                highlightMatches(textView, textView.text.toString(), searchConstraint)
            }
        }

        /**
         * Highlights the first match of each search term in the given string and sets
         * the highlighted text to the textview.
         *
         * @param textview         TexView which should be altered
         * @param searchConstraint Search object containing terms which should be highlighted
         */
        fun highlightMatches(textview: TextView?, target: String?, searchConstraint: SearchConstraint) {
            val matches = ArrayList<Pair<Int, Int>>()
            if (textview != null && target != null) {
                val result: SpannableString = SpannableString(target)
                // Matching runs on lowercased copies, but spans are set on the original text at
                // the same offsets. Only the first occurrence of each term is highlighted.
                val targetLc = target.lowercase(Locale.getDefault())

                for (originalSearchTerm in searchConstraint.splitTerms()) {
                    val searchTerm = originalSearchTerm.lowercase(Locale.getDefault())
                    if (targetLc.contains(searchTerm)) {
                        val start = targetLc.indexOf(originalSearchTerm.lowercase(Locale.getDefault()), 0)
                        if (start >= 0) {
                            matches.add(Pair(start, originalSearchTerm.length))
                        }
                    }
                }

                // If match index and length are consistent generate span style again with substitution
                for (p in matches) {
                    // The span covers start until start plus the term length. Example: term "ann"
                    // found at 4 gives span 4 to 7.
                    val end: Int = p.first + p.second
                    if (result.length >= end) { // Sanity check to avoid possible issues
                        val context: Context? = textview.context
                        // If no context or color resolves, no span is added, but the text is still
                        // set to the plain copy below.
                        val highlightColor: Int? = context?.resolveIntAttr(ColorRes.searchHighlight)
                        if (highlightColor != null) {
                            val highlightSpan = BackgroundColorSpan(highlightColor)
                            result.setSpan(
                                highlightSpan,
                                p.first,
                                end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                }

                // Set the formatted result
                textview.text = result
            }
        }


        fun isBlank(str: CharSequence?): Boolean {
            // True for null, empty, or text made only of characters at or below ' '.
            return TextUtils.isEmpty(str) || (str != null && TextUtils.getTrimmedLength(str) == 0)
        }

        /**
         * Returns the text with tags removed and entities decoded.
         */
        fun stripHtml(text: String): String = Html.fromHtml(text, 0).toString()
    }
}
