/*
 * Names a mail's address roles, printed in lower case and parsed back from any casing; empty or
 * unknown text yields null instead of throwing.
 */
package com.jalvolor.sqlite.entities.mail

import android.text.TextUtils
import java.util.Locale

enum class MailPosition {
    TO, CC, BCC, FROM;

    override fun toString(): String {
        return super.toString().lowercase(Locale.getDefault())
    }

    companion object {
        fun from(value: String): MailPosition? {
            if (!TextUtils.isEmpty(value)) {
                try {
                    // Upper-casing undoes toString, so from("bcc") gives BCC.
                    return valueOf(value.uppercase(Locale.getDefault()))
                } catch (ignored: IllegalArgumentException) {
                }
            }
            return null
        }
    }
}
