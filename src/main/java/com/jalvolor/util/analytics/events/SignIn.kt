/*
 * Analytics event for a sign-in attempt. It stores the method and any error message and code as
 * passed, and reduces isSuccess to a success or failure result string.
 */
package com.jalvolor.util.analytics.events

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent

class SignIn(
    method: String,
    isSuccess: Boolean,
    errorMessage: String?,
    errorCode: Int?
) : BaseEvent() {
    companion object

    @Expose
    private val method: String = method

    @Expose
    private val errorMessage: String? = errorMessage

    @Expose
    private val errorCode: Int? = errorCode

    @Expose
    private val result: String = if (isSuccess) "success" else "failure"
}
