/*
 * Opens mail for forwarding, replying or replying to all on a message; forward and reply default
 * to single-message scope.
 */
package app.mail.messages

import android.content.Context
import app.email.EmailMessage

interface MailActions {
    fun forward(context: Context, message: EmailMessage, isForFullThread: Boolean = false)

    fun reply(context: Context, message: EmailMessage, isForFullThread: Boolean = false)

    fun replyAll(context: Context, message: EmailMessage)
}
