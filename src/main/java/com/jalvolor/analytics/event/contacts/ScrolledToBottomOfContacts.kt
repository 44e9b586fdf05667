/*
 * Analytics event for reaching the bottom of a contacts list, with its type taken from the nested
 * enum.
 */
package com.jalvolor.analytics.event.contacts

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class ScrolledToBottomOfContacts(
    contactsType: TYPE
) : BaseEvent() {
    /**
     * Holds the enum's string rather than its name, so PEOPLE is sent as "people".
     */
    @Expose
    @SerializedName("type")
   private val type: String = contactsType.value

    enum class TYPE(val value: String) {
        PEOPLE("people"),
        ORGANZATIONS("organizations")
    }
}
