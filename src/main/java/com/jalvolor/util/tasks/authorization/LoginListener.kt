/*
 * Receives login outcomes: a session id on success, integer codes otherwise.
 */
package com.jalvolor.util.tasks.authorization

interface LoginListener {
    fun onLoginSuccess(
        sid: String,
        emailAddress: String?,
        fromGoogle: Boolean
    )
    fun onLoginFailed(result: Int)
    fun onLoginRetry(result: Int)
}
