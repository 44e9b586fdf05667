/*
 * Builds a mailto send intent from an optional recipient, BCC, subject and HTML body, then opens a
 * chooser so the user picks an email app. Null or empty arguments are left out of the intent. If
 * no activity can handle the chooser, the error is only logged.
 */
package app.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.Html
import android.text.TextUtils
import android.util.Log
import app.resources3.ResourceIds

object MailHelper {

    fun sendEmail(
        activity: Activity,
        to: String?,
        bcc: String?,
        subject: String?,
        content: String?
    ) {
        val sendMailIntent = Intent(Intent.ACTION_SENDTO)
        sendMailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        sendMailIntent.data = Uri.parse("mailto:") // only email apps should handle this

        if (!TextUtils.isEmpty(to)) {
            // Each address field takes an array, so the single string is wrapped as a one-element
            // array.
            sendMailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
        }
        if (!TextUtils.isEmpty(bcc)) {
            sendMailIntent.putExtra(Intent.EXTRA_BCC, arrayOf(bcc))
        }
        if (!TextUtils.isEmpty(subject)) {
            sendMailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        }
        if (!TextUtils.isEmpty(content)) {
            // EXTRA_TEXT gets the body with its HTML markup parsed into plain text, and
            // EXTRA_HTML_TEXT keeps the raw HTML.
            sendMailIntent.putExtra(
                Intent.EXTRA_TEXT,
                Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY).toString()
            )
            sendMailIntent.putExtra(Intent.EXTRA_HTML_TEXT, content)
        }

        try {
            // Request code 100 is what the calling activity receives back in onActivityResult.
            activity.startActivityForResult(
                Intent.createChooser(sendMailIntent, activity.getString(ResourceIds.email)),
                100
            )
        } catch (e: ActivityNotFoundException) {
            Log.d("MailHelper", "sendEmailWithSubjectAndContent: $e")
        }
    }
}
