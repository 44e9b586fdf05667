/*
 * Names list swipe actions, each paired with a readable label in value.
 */
package com.jalvolor.analytics.event

enum class ListSwipeAction (val value: String) {
    RESCHEDULE ("Reschedule"), OPEN_DEAL_DETAILS("Open deal details"), OPEN_LEAD_DETAILS("Open lead details"), LINK_A_DEAL_OR_LEAD("Link a deal or lead");
}
