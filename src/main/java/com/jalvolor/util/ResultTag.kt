package com.jalvolor.util

/**
 * Keys under which a screen hands a result back to the screen below it.
 */
enum class ResultTag(val tag: String) {
    TEMPLATE_EMAIL_SENT("template_email_sent"),
}
