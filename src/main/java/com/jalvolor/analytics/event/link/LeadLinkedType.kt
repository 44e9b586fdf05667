/*
 * String values that MessageLinkedToLead reports as lead_type, one per constant.
 */
package com.jalvolor.analytics.event.link

internal enum class LeadLinkedType(val value: String) {
    OPEN("open"), SUGGESTED("suggested"), NEW("new")
}
