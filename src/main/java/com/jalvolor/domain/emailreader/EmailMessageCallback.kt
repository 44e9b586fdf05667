/*
 * Callbacks that report either a loaded message or a failure.
 */
package com.jalvolor.domain.emailreader

import app.email.EmailMessage

interface EmailMessageCallback {
    fun onMessageLoaded(emailMessage: EmailMessage?)
    fun onFailure()
}
