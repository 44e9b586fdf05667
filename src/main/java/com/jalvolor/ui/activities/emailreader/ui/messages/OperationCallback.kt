/*
 * Callback that reports whether an operation succeeded or failed, with no details.
 */
package com.jalvolor.ui.activities.emailreader.ui.messages

interface OperationCallback {
    fun onSuccess()
    fun onFailure()
}
