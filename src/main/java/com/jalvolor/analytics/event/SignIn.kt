/*
 * Builds the user.signed_in analytics event from the sign-in method, the outcome and any error
 * message and code.
 */
package com.jalvolor.analytics.event

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SignIn(
    method: String,
    success: Boolean,
    errorMessage: String?,
    errorCode: Int?
) : BaseEvent(name = "user.signed_in") {

    @Expose
    @field:SerializedName("method") private val method: String
    @Expose
    @field:SerializedName("error_message") private val errorMessage: String?
    @Expose
    @field:SerializedName("error_code") private val errorCode: Int?
    @Expose
    @field:SerializedName("result") private val result: String?

    init {
        this.method = method
        this.errorMessage = errorMessage
        this.errorCode = errorCode
        // The boolean outcome is stored as text, so result is always "success" or "failure" and
        // never null despite its nullable type.
        this.result = if (success) "success" else "failure"
    }
}
