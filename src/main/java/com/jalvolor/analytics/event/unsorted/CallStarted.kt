/*
 * Call start event with a custom-field flag, a context and a method, written under
 * is_number_from_custom_field, context and method.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class CallStarted(
    @SerializedName("is_number_from_custom_field")
    @Expose
    private val isNumberFromCustomField: Boolean,
    @SerializedName("context")
    @Expose
    private val context: String,
    @SerializedName("method")
    @Expose
    private val method: String
) : BaseEvent(name = "call.started") {
    /**
     * Compile-time strings such as WhatsApp; method accepts any String, so these values are not
     * enforced.
     */
    companion object {
        const val NATIVE_PHONE = "Native Phone"
        const val WHATSAPP = "WhatsApp"
        const val AIRCALL = "Aircall"
        const val JUSTCALL = "JustCall"
    }
}
