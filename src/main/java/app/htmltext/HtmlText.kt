/*
 * Renders an HTML string as clickable Compose text. HtmlCompat parses the HTML in compact mode,
 * and the plain characters are appended in the theme text colour. Each Android span is then turned
 * into a Compose style over the same range: bold and italic style spans, underlines, and URL
 * spans. URL spans get the link colour, an underline and a string annotation that holds the URL. A
 * tap looks up the annotations at the tapped offset and opens the first URL with the platform URI
 * handler.
 */
package app.htmltext

import android.graphics.Typeface
import android.text.Spannable
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.core.text.HtmlCompat
import theme2.ComposeTheme

@Composable
fun HtmlText(
    text: String,
    style: TextStyle = ComposeTheme.typography.textContent
) {
    val uriHandler = LocalUriHandler.current
    val spanned: Spanned = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT)
    val spannable = spanned as Spannable
    val annotatedString = buildAnnotatedString {
        withStyle(SpanStyle(color = ComposeTheme.colors.textColor)) {
            append(spannable)
            // Asking for Any returns every span in the text, and kinds not matched below are
            // dropped.
            val spannables = spannable.getSpans(0, spannable.length, Any::class.java)
            for (span in spannables) {
                // These offsets fit the AnnotatedString because the builder starts empty, so the
                // same characters were appended from index 0.
                val spanStart: Int = spannable.getSpanStart(span)
                val spannedEnd: Int = spannable.getSpanEnd(span)
                if (span is StyleSpan) {
                    // A StyleSpan with any other style, such as NORMAL, adds no style.
                    when (span.style) {
                        Typeface.BOLD -> {
                            addStyle(
                                SpanStyle(fontWeight = FontWeight.Bold),
                                start = spanStart,
                                end = spannedEnd
                            )
                        }

                        Typeface.ITALIC -> {
                            addStyle(
                                SpanStyle(fontStyle = FontStyle.Italic),
                                start = spanStart,
                                end = spannedEnd
                            )
                        }

                        Typeface.BOLD_ITALIC -> {
                            addStyle(
                                SpanStyle(fontStyle = FontStyle.Italic, fontWeight = FontWeight.Bold),
                                start = spanStart,
                                end = spannedEnd
                            )
                        }
                    }
                }
                else if (span is UnderlineSpan) {
                    addStyle(
                        SpanStyle(textDecoration = TextDecoration.Underline),
                        start = spanStart,
                        end = spannedEnd
                    )
                }
                else if (span is URLSpan) {
                    addStyle(
                        SpanStyle(color = ComposeTheme.colors.linkColor, textDecoration = TextDecoration.Underline),
                        start = spanStart,
                        end = spannedEnd
                    )
                    // Every link uses the same tag, and the click handler below ignores tags and
                    // reads any annotation at the offset.
                    addStringAnnotation(
                        tag = "tag",
                        annotation = span.url,
                        start = spanStart,
                        end = spannedEnd
                    )
                }
            }
        }
    }

    ClickableText(
        text = annotatedString,
        style = style,
        onClick = { offset ->
            annotatedString.getStringAnnotations(start = offset, end = offset).firstOrNull()
                ?.let { uriHandler.openUri(it.item) }
        }
    )
}
