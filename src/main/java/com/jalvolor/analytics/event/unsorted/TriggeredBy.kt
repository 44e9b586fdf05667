/*
 * Names analytics triggers, each carrying the string value sent for it.
 */
package com.jalvolor.analytics.event.unsorted

enum class TriggeredBy(val value: String) {
    SHORTCUT("ActivityViewShortcut"),
    FOCUS("focusProTip"),
    IMAGE_TO_TEXT("image_to_text")
}
