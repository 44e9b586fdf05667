/*
 * Declares the list screen opening and closing, search text and swipe actions; trackListSwipe
 * matches MailboxEvents and trackListSearch matches SettingsEvents.
 */
package analytics

import com.jalvolor.analytics.event.ListSwipeAction

interface ListEvents {
    fun trackListOpened()
    fun trackListClosed()
    fun trackListSearch(value: String)
    fun trackListSwipe(swipeAction: ListSwipeAction, context: String)
}
