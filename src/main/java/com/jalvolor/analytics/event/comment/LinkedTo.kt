/*
 * Names what a comment is attached to; each event sends value as its linked_to string.
 */
package com.jalvolor.analytics.event.comment

enum class LinkedTo(val value: String) {
    ACTIVITY("activity"),
    NOTE("note")
}
