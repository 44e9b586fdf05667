package app.mail.messages

import analytics.AnalyticsFacade
import analytics3.CrashReporter
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import app.email.EmailMessage
import app.email.EmailMessageParticipant
import app.email.EmailThreadParties
import app.resources3.ResourceIds
import app.util2.removeSubstring
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.util.DateFormatter
import com.jalvolor.util.TextHelper
import java.util.regex.Pattern

/**
 * Builds reply, reply-all and forward intents for an EmailMessage and opens a chooser of mail
 * apps. Each action is tracked in analytics before the intent starts.
 */
class DefaultMailActions(
    sessionPrefs: PreferencesStorage,
    resources: Resources,
    ccEmail: String,
    localeHelper: DateFormatter,
    analyticsManager: AnalyticsFacade,
) : MailActions {

    private val sessionPrefs: PreferencesStorage

    private val resources: Resources
    private val ccEmail: String
    private val localeHelper: DateFormatter
    private val analyticsManager: AnalyticsFacade

    init {
        this.sessionPrefs = sessionPrefs
        this.resources = resources
        this.ccEmail = ccEmail
        this.localeHelper = localeHelper
        this.analyticsManager = analyticsManager
    }

    /**
     * Appends new lines so that the body ends with an empty line
     *
     * @param body Existing part of the email body, to which reply or forward contents will be added to
     */
    private fun ensureTrailingNewlines(body: Editable) {
        // An empty body gets nothing. A body not ending in a newline gets two, one ending in a
        // single newline gets one more, and one already ending in two gets none. For example,
        // "abc" and "abc\n" both become "abc\n\n".
        val bodyLength: Int = body.length
        if ((bodyLength < 1 || body.get(bodyLength - 1) != '\n')) {
            if (bodyLength != 0) {
                // If we're not at the start, add two new lines
                body.append("\n\n")
            }
        } else {
            if (bodyLength < 2 || body.get(bodyLength - 2) != '\n') {
                body.append("\n")
            }
        }
    }

    /**
     * Let's wrap received email's body, without its style tags, into <blockquote> tag
     */
    private fun wrapInBlockquote(emailToQuote: String?): String? {
        if (emailToQuote != null) {
            val emailToQuoteNoStyles = stripStyleTags(emailToQuote)
            // A null body stays null, so launchMailIntent then adds no body extras.
            return "<blockquote>" + emailToQuoteNoStyles + "</blockquote>"
        }
        return null
    }

    /**
     * Subject of a forward
     * Takes string from a string resources file and allows to format it with provided subject string
     */
    private fun forwardSubject(baseSubject: String?): String {
        // An empty subject is used when the message has none.
        return resources.getString(
            ResourceIds.forwardSubjectFormat,
            baseSubject ?: ""
        )
    }

    /**
     * Subject of a reply
     * Takes string from a string resources file and allows to format it with provided subject string
     */
    private fun replySubject(baseSubject: String?): String {
        return resources.getString(
            ResourceIds.replySubjectFormat,
            baseSubject ?: ""
        )
    }

    private val bccRecipients: Array<String?>
        /**
         * Get BCC (blind carbon copy) recipients
         *
         * None while the session syncs its mailbox, otherwise the deal BCC address
         * or, when that is not set, the CC email.
         */
        get() {
            // While the session syncs its mailbox no BCC is given. Otherwise the address from
            // setBccAddress wins over ccEmail. The array always has exactly one element, which may
            // be null.
            val sessionBccEmail: String? = if (sessionPrefs.isEmailSyncEnabled)
                null
            else
                (if (bccAddress != null) bccAddress else ccEmail)
            return arrayOf(sessionBccEmail)
        }
    private var bccAddress: String? = null

    /**
     * Each participant becomes ' "name" <email>', so every entry starts with a space and entries
     * are simply joined.
     */
    private fun formatParticipants(mailParticipants: List<EmailMessageParticipant>): String {
        val stringBuilder = StringBuilder()

        for (participant: EmailMessageParticipant in mailParticipants) {

            stringBuilder.append(" \"" + participant.name + "\"")
            stringBuilder.append(" <" + participant.email + ">")
        }

        return stringBuilder.toString()
    }

    /**
     * Body header of the forwarded message: sender, date, subject, recipients and CC recipients,
     * formatted with a string resource.
     *
     * @param mailMessage Message to which forward body should be constructed
     * @return Text message portion formatted on the device locale
     */
    private fun buildForwardBody(mailMessage: EmailMessage): String {
        // A missing sender, date, recipient list or CC list becomes an empty string. The subject
        // is passed as is.
        val from = if (mailMessage.from != null) formatParticipants(mailMessage.from!!) else ""
        val date = if (mailMessage.messageTime != null) localeHelper.formatDateTimeShort(
            mailMessage.messageTime!!
        ) else ""
        val subject = mailMessage.subject
        val to = if (mailMessage.to != null) formatParticipants(mailMessage.to!!) else ""
        val cc = if (mailMessage.cc != null) formatParticipants(mailMessage.cc!!) else ""

        return resources.getString(
            ResourceIds.forwardBodyHeader,
            from,
            date,
            subject,
            to,
            cc
        )
    }

    /**
     * Header shown next to the quote of a reply, built from the message time and sender
     *
     * @param mailMessage Message that is replied to
     * @return header formatted with a string resource
     */
    private fun buildReplyHeader(mailMessage: EmailMessage): String {

        val quotedMessageBodyHeader = StringBuilder()

        // Time and sender are each optional. With both missing, the format gets an empty string.
        if (mailMessage.messageTime != null) {
            quotedMessageBodyHeader.append(
                localeHelper.formatDateTimeShort(
                    mailMessage.messageTime!!
                ) + ","
            )
        }

        if (mailMessage.from != null) {
            quotedMessageBodyHeader.append(formatParticipants(mailMessage.from!!))
        }

        return resources.getString(
            ResourceIds.replyBodyHeader,
            quotedMessageBodyHeader.toString()
        )
    }

    private fun sendReply(
        context: Context,
        message: EmailMessage,
        isForFullThread: Boolean,
        to: Array<String?>?
    ) {
        // Resolve message body and message body quote
        val replySubject: String = replySubject(message.subject)
        val quotedMessageBody: String? = wrapInBlockquote(message.body)
        val quotedMessageBodyHeader: String = buildReplyHeader(message)

        analyticsManager.threadEvents.trackThreadAction("reply", isForFullThread)

        launchMailIntent(
            context,
            to,
            null,
            quotedMessageBody,
            quotedMessageBodyHeader,
            replySubject
        )
    }

    private fun sendReplyAll(
        context: Context,
        message: EmailMessage,
        isForFullThread: Boolean,
        to: Array<String?>?,
        cc: Array<String?>?
    ) {
        // ---------------------------------------------------------------
        // Resolve message body and message body quote
        val replySubject: String = replySubject(message.subject)
        val quotedMessageBody: String? = wrapInBlockquote(message.body)
        val quotedMessageBodyHeader: String = buildReplyHeader(message)

        analyticsManager.threadEvents.trackThreadAction("reply all", isForFullThread)

        launchMailIntent(
            context,
            to,
            cc,
            quotedMessageBody,
            quotedMessageBodyHeader,
            replySubject
        )
    }

    /**
     * Create mail intent with given recipients, subject, body and displays a chooser dialog
     * to actually send it
     */
    private fun launchMailIntent(
        context: Context,
        output: Array<String?>?,
        cc: Array<String?>?,
        messageBody: String?,
        quotedMessageBodyHeader: String?,
        subject: String?
    ) {
        // ACTION_SENDTO with a bare mailto: URI offers only mail apps. All recipients travel in
        // extras.
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        // NEW_TASK allows starting from a context that is not an activity.
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val emailData = Uri.parse("mailto:")
        emailIntent.setData(emailData)

        // let's add our lovely recipients
        if (output != null) {
            emailIntent.putExtra(Intent.EXTRA_EMAIL, output)
        }

        // let's add our lovely cc recipients
        if (cc != null) {
            emailIntent.putExtra(Intent.EXTRA_CC, cc)
        }

        // collect the non-empty bcc recipients
        val bccRecipients: MutableList<String> = mutableListOf()
        // Null and empty BCC entries are dropped, and EXTRA_BCC is set only when one remains.
        for (recipient: String? in this.bccRecipients) {
            if (recipient != null && !recipient.isEmpty()) {
                bccRecipients.add(recipient)
            }
        }
        if (!bccRecipients.isEmpty()) {
            emailIntent.putExtra(Intent.EXTRA_BCC, bccRecipients.toTypedArray<String?>())
        }

        if (subject != null) {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        }

        if (messageBody != null) {
            // HTML body, plus a plain text version with nested quotes as quote spans
            emailIntent.putExtra(Intent.EXTRA_HTML_TEXT, messageBody)
            // Every blockquote tag, opening or closing, is rewritten as "blockquote blockquote",
            // the tag name fromHtmlWithQuotes checks for.
            val spannedMessageBody = fromHtmlWithQuotes(
                "&nbsp;" + messageBody.replace(
                    ("blockquote"),
                    ("blockquote blockquote")
                )
            )
            emailIntent.putBodyExtra(quotedMessageBodyHeader, spannedMessageBody)
        }

        try {
            // If no app can handle the intent, the exception is logged and nothing opens.
            val chooserIntent = Intent.createChooser(
                emailIntent,
                resources.getString(ResourceIds.mailChooserTitle)
            )
            // The chooser itself is started, so it needs the flag as well.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(chooserIntent)
        } catch (exception: ActivityNotFoundException) {
            CrashReporter.logError(exception)
        }
    }

    private fun Intent.putBodyExtra(quotedMessageBodyHeader: String?, spannedMessageBody: Spanned?): Intent {
        val messageStringVersion = spannedMessageBody?.toString()
            ?.removeSubstring("\ufffc ")

        if (!TextHelper.isDefined(quotedMessageBodyHeader)) {
            return this.putExtra(Intent.EXTRA_TEXT, messageStringVersion)
        } else {
            val spannedEmailBody = SpannableStringBuilder(messageStringVersion)
            // The header goes on its own line ahead of the body text.
            spannedEmailBody.insert(0, "\n$quotedMessageBodyHeader\n")

            return this.putExtra(Intent.EXTRA_TEXT, spannedEmailBody)
        }
    }

    /**
     * Handle blockquote and our weird quote span to allow Android to treat nested quotes as nested quotes.
     */
    private fun toggleQuoteSpan(
        opening: Boolean,
        output: Editable,
        spanStartNewValue: Int,
    ) {
        // Each opening tag adds a marker. Each closing tag takes the last marker getSpans returns
        // and covers marker start to the current end with a BlockQuoteSpan. An empty quote gets no
        // span.
        if (opening) {
            // mark where the quote starts
            output.setSpan(QuoteMarkerSpan(), spanStartNewValue, spanStartNewValue, Spannable.SPAN_MARK_MARK)
        } else {
            // remove the quote marker from output
            val spans: Array<QuoteMarkerSpan> = output.getSpans(
                0,
                output.length,
                QuoteMarkerSpan::class.java
            )
            val lastQuoteMarkerSpace: QuoteMarkerSpan? = spans.lastOrNull()
            val quoteStartPosition: Int = output.getSpanStart(lastQuoteMarkerSpace)
            output.removeSpan(lastQuoteMarkerSpace)

            if (quoteStartPosition != spanStartNewValue) {
                // set BlockQuote span for previous quote
                output.setSpan(
                    BlockQuoteSpan(), quoteStartPosition, spanStartNewValue,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    /**
     * Parse the HTML body; the custom "blockquote blockquote" tag gets trailing new lines
     * and a quote span, so nested quotes stay nested.
     */
    private fun fromHtmlWithQuotes(messageBodyQuoteHold: String): Spanned {
        return Html.fromHtml(messageBodyQuoteHold, Html.FROM_HTML_MODE_LEGACY, null) { opening, tag, output, _ ->
            if (tag == "blockquote blockquote") {
                // New lines are added before the marker is set or the span closes, so each quote
                // starts and ends on its own line.
                ensureTrailingNewlines(output)
                toggleQuoteSpan(opening, output, output.length)
            }
        }
    }

    override fun forward(context: Context, message: EmailMessage, isForFullThread: Boolean) {
        // ---------------------------------------------------------------
        // Resolve message body, message body quote and message body quote header
        val replySubject: String = forwardSubject(message.subject)
        val quotedMessageBody: String? = wrapInBlockquote(message.body)
        val quotedMessageBodyHeader: String = buildForwardBody(message)

        analyticsManager.threadEvents.trackThreadAction("forward", isForFullThread)

        launchMailIntent(
            context,
            null,
            null,
            quotedMessageBody,
            quotedMessageBodyHeader,
            replySubject
        )
    }

    /**
     * Only senders with an email are addressed. A null sender list leaves EXTRA_EMAIL unset.
     */
    override fun reply(context: Context, message: EmailMessage, isForFullThread: Boolean) {
        // Resolve recipients

        val mailTo = message.from?.mapNotNull { it.email }?.toTypedArray<String?>()

        // Send the reply
        sendReply(context, message, isForFullThread, mailTo)
    }

    /**
     * Recipients come from the original To and CC lists, skipping entries without an email.
     */
    override fun replyAll(context: Context, message: EmailMessage) {
        // Resolve recipients
        val mailTo = message.to?.mapNotNull { it.email }?.toTypedArray<String?>()

        val mailCc = message.cc?.mapNotNull { it.email }?.toTypedArray<String?>()

        sendReplyAll(context, message, false, mailTo, mailCc)
    }

    fun stripStyleTags(emailBody: String): String {
        // DOTALL lets a style block span several lines, and the lazy match ends at the first
        // closing tag. For example, '<p>a</p><style>x</style>b' becomes '<p>a</p>b'. Matching is
        // case-sensitive, so upper-case STYLE tags stay.
        val p = Pattern.compile("<style(.*?)</style>", Pattern.DOTALL)
        val m = p.matcher(emailBody)
        val sb = StringBuffer()
        while (m.find()) {
            m.appendReplacement(sb, "")
        }
        m.appendTail(sb)
        return sb.toString()
    }

    /**
     * To is taken from the parties' senders and CC from the parties' CC. The action is tracked as
     * full-thread.
     */
    fun replyAllToParties(context: Context, message: EmailMessage, parties: EmailThreadParties) {
        // Resolve recipients
        val mailTo = parties.from?.mapNotNull { it.email }?.toTypedArray<String?>()

        val mailCc = parties.cc?.mapNotNull { it.email }?.toTypedArray<String?>()

        // Send the reply
        sendReplyAll(context, message, true, mailTo, mailCc)
    }

    /**
     * Addresses every thread sender with an email, tracked as full-thread.
     */
    fun replyToParties(context: Context, message: EmailMessage, parties: EmailThreadParties) {
        // Resolve recipients
        val emailAddresses = parties.from?.mapNotNull { it.email }?.toTypedArray<String?>()

        // Send the reply
        sendReply(context, message, true, emailAddresses)
    }

    /**
     * Null makes the BCC fall back to ccEmail in launchMailIntent.
     */
    fun setBccAddress(dealBcc: String?) {
        bccAddress = dealBcc
    }
}
