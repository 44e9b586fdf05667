/*
 * Turns note HTML into spannable text whose user links carry mention styling, and turns such text
 * back into HTML. formatToSpanned cleans the markup and parses it. It reads mention data from
 * every anchor whose href ends in /users/details/ plus digits, then replaces the matching URLSpans
 * with rendering spans, pairing data and links by position. toPlainText reverses this: mention
 * spans become URLSpans, underline and suggestion spans are dropped, and after conversion to HTML
 * each MentionSpan's data is copied back onto the link at the same index. mergeNoteContent uses
 * toPlainText to append new text to an existing note.
 */
package com.jalvolor.ui.note

import android.content.Context
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.SuggestionSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import com.jalvolor.base.presentation.view.note.mention.MentionElementParser
import com.jalvolor.base.presentation.view.note.mention.MentionStyleProvider
import com.jalvolor.base.presentation.view.note.mention.MentionUserState
import com.jalvolor.util.TextHelper
import com.jalvolor.utils.NoteFormatter
import app.domain.NoteHtmlContent
import ui.mention.MentionSpan
import ui.mention.MentionSpanForRendering
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.Jsoup as HtmlParser
import app.resources3.ResourceIds
import app.util2.removeSubstring

/**
 * Converts note html into spanned text with mention spans, and spanned text back into html.
 */
class NoteContentFormatter(
    private val mentionColorHelper: MentionStyleProvider,
    private val mentionDataParser: MentionElementParser,
) : NoteFormatter {

    // Matches text that contains two left-to-right marks.
    private val mentionRegex = "(.+?)\\u200E(.*?)\\u200E".toRegex()

    /**
     * Used by the view model both to choose the editor mode and to decide whether saving is
     * allowed.
     */
    override fun hasText(noteContent: String): Boolean {
        val trimmedNoteContent = TextHelper.stripHtml(noteContent)
        return trimmedNoteContent.isNotEmpty()
    }

    /**
     * Plain line breaks in the new text become <br/>, and the result is appended right after the
     * HTML that toPlainText builds from the old note; for example, new text "a\nb" gives oldHtml +
     * "a<br/>b". If the old note has no text after stripping, only the converted new text is
     * returned.
     */
    override fun mergeNoteContent(newNoteContent: String, spannedOldNoteContent: Spanned): String {
        val formattedNote = newNoteContent.replace("\n", "<br/>")
        val oldNote = toPlainText(spannedOldNoteContent)
        return when {
            TextHelper.stripHtml(oldNote).isNotEmpty() -> oldNote + formattedNote
            else -> formattedNote
        }
    }

    override fun formatToSpanned(context: Context, html: String, isSingleLine: Boolean, isComment: Boolean): NoteHtmlContent {
        // Remove unsupported html
        var formattedNoteHtml = if (isComment) html.normalizeCommentHtml() else html
        // Editor normalization runs for notes and comments alike; comments are first flattened
        // from div lines.
        formattedNoteHtml = formattedNoteHtml.normalizeEditorHtml()

        val editorSpanned = TextHelper.parseHtml(formattedNoteHtml)
        val mutableSpannable = SpannableStringBuilder(editorSpanned)
        // Mention data comes from the jsoup tree and user links from the parsed spans; the two
        // lists are matched only by their order.
        val mentions = getMentions(formattedNoteHtml)
        val mentionLinks = editorSpanned.findUserLinks()

        // Mention styles are applied only when every user link has its mention data.
        if (mentions.size == mentionLinks.size) {
            // For example, two data entries but only one link leave every link as a plain URLSpan.
            mutableSpannable.applyMentionSpans(context, mentions, mentionLinks, isSingleLine, editorSpanned)
        }

        return NoteHtmlContent(mutableSpannable)
    }

    override fun toPlainText(spanned: Spanned): String {
        val mutableSpannable = SpannableStringBuilder(spanned)
        // Span positions are read from the original spanned; the builder is a copy with the same
        // text, so its indices match.
        val userMentions = spanned.getSpans(0, spanned.length, MentionSpan::class.java)

        mutableSpannable.replaceMentionSpansWithLinks(spanned, userMentions)
        mutableSpannable.removeUnderlineSpans()
        mutableSpannable.removeSuggestionSpans()

        // Html.toHtml writes the URLSpans as plain anchors without the mention data, so
        // addMentionAttributes restores that data from the spans.
        val mutableHtml = Html.toHtml(mutableSpannable, Html.FROM_HTML_MODE_LEGACY)
        return mutableHtml.addMentionAttributes(userMentions).trimHtml()
    }

    /**
     * The id is the part of data-mentions before the first colon: "42:Ann" gives the href
     * /users/details/42, which the user-link regex then accepts. Elements without the attribute
     * are left unchanged.
     */
    private fun Element.resolveMentionLink() {
        if (this.hasAttr("data-mentions")) {
            val mentionData = attr("data-mentions")
            val mentionId = mentionData.split(":").firstOrNull()
            if (mentionId != null) {
                this.attr("href", "/users/details/$mentionId")
            }
        }
    }

    /**
     * Replaces the user link spans with MentionSpanForRendering spans.
     */
    private fun SpannableStringBuilder.applyMentionSpans(
        context: Context,
        mentionsData: List<Mention>,
        mentionLinks: List<URLSpan>,
        isSingleLined: Boolean,
        spannable: Spanned,
    ) {
        // offset counts placeholders inserted so far. Positions still come from the unmodified
        // spannable, so each earlier insertion shifts later mentions by the placeholder length;
        // with a placeholder of length 13 and one insertion, a link at 20..25 is styled at 33..38.
        var offset = 0
        mentionLinks.mapIndexed { index, urlSpan ->
            removeSpan(urlSpan)

            // Data is taken by the link's index, which the caller keeps in range by requiring
            // equal counts.
            val userState = mentionsData[index].type
            val mentionStyle = mentionColorHelper.getMentionStyle(context, userState)

            val backgroundColor = mentionStyle.first
            val textColor = mentionStyle.second

            // Wrapping the label in left-to-right marks lets mentionRegex recognise an already
            // placed placeholder, so it is not inserted twice.
            val placeholderWBR = "\u200e${context.getString(ResourceIds.deactivated_user_label)}\u200e"
            val start = spannable.getSpanStart(urlSpan) + placeholderWBR.length * offset
            var end = spannable.getSpanEnd(urlSpan) + placeholderWBR.length * offset

            // check if the mention text already contains the marked placeholder
            val regexMatchResult = mentionRegex.matches(this.subSequence(start, end).toString())

            // if deactivated user (not a restricted)
            if (userState == MentionUserState.DEACTIVATED && !regexMatchResult) {
                // Add the placeholder after the mention
                insert(end + 1, placeholderWBR)

                // offset with the placeholder that we inserted
                offset++
                end += placeholderWBR.length + 1
            }

            // For a deactivated user the span runs from the link start, past the following
            // character and through the placeholder, since end grew by the placeholder length plus
            // one. normalizeEditorHtml puts a space after each </a>, which is why the placeholder
            // goes in at end + 1.
            this.setSpan(
                MentionSpanForRendering(
                    urlSpan.url,
                    mentionsData[index].data,
                    context,
                    textColor,
                    backgroundColor,
                    2,
                    16,
                    4,
                    4.0f,
                    userState == MentionUserState.RESTRICTED,
                    isSingleLined,
                ),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
    }

    /**
     * Replaces mention spans into a url spans with url
     */
    private fun SpannableStringBuilder.replaceMentionSpansWithLinks(oldSpannable: Spanned, mentionSpans: Array<MentionSpan>) {
        // Each mention becomes a plain URLSpan over the same range, so Html.toHtml emits it as an
        // anchor with the mention's url.
        mentionSpans.forEach {
            removeSpan(it)
            val start = oldSpannable.getSpanStart(it)
            val end = oldSpannable.getSpanEnd(it)

            this.setSpan(URLSpan(it.url), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
    }

    /**
     * Removes line breaks, non-breaking space entities and underline tags.
     * Returns an empty html document when only whitespace is left.
     **/
    private fun String.trimHtml(): String {
        // Removing line breaks first turns jsoup's indented document tags into the single-spaced
        // form that the replace below collapses.
        val htmlString = replace("\\r?\\n".toRegex(), "")
            // Remove non-breaking space HTML entities.
            .removeSubstring("&nbsp;")

            // Remove the spaces between the opening document tags.
            .replace("<html> <head></head> <body>", "<html><head></head><body>")
            .removeSubstring("<u>")
            .removeSubstring("</u>")

        // The loop finds the first and last characters above code 32, meaning not whitespace or
        // control characters. startIndex moves right until one is found, then endIndex moves left.
        // For " a\t" both stop at 1, leaving "a"; for "  " startIndex passes endIndex and nothing
        // is left.
        var startIndex = 0
        var endIndex = htmlString.length - 1
        var startFound = false

        while (startIndex <= endIndex) {
            val index = if (!startFound) startIndex else endIndex
            val match = htmlString[index].code <= 32

            if (!startFound) {
                if (!match) startFound = true else startIndex += 1
            } else {
                if (!match) break else endIndex -= 1
            }
        }

        val finalHtml = htmlString.subSequence(startIndex, endIndex + 1).toString()
        // The trimmed text only decides emptiness; when anything remains, the untrimmed htmlString
        // is returned.
        return when {
            finalHtml.isEmpty() -> "<html><html/>"
            else -> return htmlString
        }
    }

    /**
     * A URLSpan counts as a user link when its url ends in /users/details/ followed by digits,
     * with any prefix: /users/details/42 matches, /users/details/42/edit does not.
     */
    private fun Spanned.findUserLinks(): List<URLSpan> {
        val urlRegex = "(.*?)\\/users\\/details\\/\\d+$".toRegex()
        val urlSpans = getSpans(0, length, URLSpan::class.java)
        val mentionLinks = urlSpans.filter {
            it.url.matches(urlRegex)
        }

        return mentionLinks
    }

    /**
     * Builds one Mention per user link, in document order, which is the order applyMentionSpans
     * pairs them with URLSpans.
     */
    private fun getMentions(html: String): List<Mention> {
        return selectUserLinks(HtmlParser.parse(html))
            .map { element ->
                Mention(
                    mentionDataParser.getMentionAttributes(element),
                    mentionDataParser.getMentionType(element),
                )
            }
    }

    /**
     * Removes empty line elements and headings, and restores the user links of mentions that have no href.
     **/
    private fun String.normalizeEditorHtml(): String {
        // </a> gets &#160; before &nbsp; is replaced. That inserted space is not "&nbsp;", so it
        // survives and ends up after each link.
        val document = HtmlParser.parse(
            replace("</a>", "</a>&#160;")
                .replace("&nbsp;", " ")
                .removeSubstring("<div><br /></div>")
                .removeSubstring("<div><br></div>")
                .removeSubstring("<p dir=\"ltr\">\u200b</p>")
                .removeSubstring("<h4>")
                .removeSubstring("</h4>"),
        )

        // Anchors whose href is missing or empty get one built from data-mentions; anchors that
        // already have an href keep it.
        document.select("a")
            .filterNot { it.hasAttr("href") && it.attr("href").isNotEmpty() }
            .forEach { it.resolveMentionLink() }

        // The whole jsoup document is serialized, so the result carries html, head and body
        // wrappers even when the input had none.
        return document.html()
    }

    private fun String.normalizeCommentHtml(): String {
        // Adjacent div lines become <br> before the remaining div tags are dropped:
        // "<div>a</div>\n<div>b</div>" becomes "a<br>b".
        return this.replace("</div>\n<div>", "<br>")
            .removeSubstring("<div>")
            .removeSubstring("</div>")
            .removeSubstring("<h4>")
            .removeSubstring("</h4>")
    }

    private fun SpannableStringBuilder.removeSuggestionSpans() {
        getSpans(0, length, SuggestionSpan::class.java).forEach {
            removeSpan(it)
        }
    }

    /**
     * Html.toHtml writes UnderlineSpan as <u>; removing these spans here, and <u> tags again in
     * trimHtml, keeps underlines out of the saved note.
     */
    private fun SpannableStringBuilder.removeUnderlineSpans() {
        getSpans(0, length, UnderlineSpan::class.java).forEach {
            removeSpan(it)
        }
    }

    /**
     * The i-th user link in the HTML receives every key and value of the i-th MentionSpan's
     * mentionData as attributes. With three links and two spans, the third link gets none.
     */
    private fun String.addMentionAttributes(mentions: Array<MentionSpan>): String {
        val document = HtmlParser.parse(this)
        val userLinksHtmlElements = selectUserLinks(document)

        userLinksHtmlElements.mapIndexed { index, link ->
            // can't add an element, when there is no corresponding mention in html
            if (mentions.size > index) {
                mentions[index].mentionData.forEach { entry ->
                    link.attr(entry.key, entry.value)
                }
            }
        }
        return document.html()
    }

    private fun selectUserLinks(document: Document): List<Element> {
        // Only anchors that have an href are checked, against the same pattern findUserLinks uses
        // for spans.
        val userLinksHtmlElements = document.select("a[href]").filter {
            val link = it.attr("href")
            val urlRegex = "(.*?)\\/users\\/details\\/\\d+$".toRegex()
            link.matches(urlRegex)
        }.toList()
        return userLinksHtmlElements
    }
}
