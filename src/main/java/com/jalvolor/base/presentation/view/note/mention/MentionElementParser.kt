/*
 * Reads the data-mentions attributes of a jsoup element, either copying them into a map or turning
 * them into a MentionUserState.
 */
package com.jalvolor.base.presentation.view.note.mention

import org.jsoup.nodes.Element

class MentionElementParser {

    fun getMentionAttributes(element: Element): Map<String, String> {
        // jsoup returns an empty string for an absent attribute, so the map always holds all five
        // keys.
        return mapOf(
            "data-mentions" to element.attr("data-mentions"),
            "data-mentions-active" to element.attr("data-mentions-active"),
            "data-mentions-permission" to element.attr("data-mentions-permission"),
            "data-mentions-you" to element.attr("data-mentions-you"),
            "data-mentions-is-hidden" to element.attr("data-mentions-is-hidden")
        )
    }

    /**
     * Checks run in priority order; an element with is-hidden "true" and you "true" is HIDDEN, and
     * one with permission "false" is RESTRICTED before you or active are read.
     */
    fun getMentionType(element: Element): MentionUserState {
        if (element.attr("data-mentions-is-hidden") == "true") {
            return MentionUserState.HIDDEN
        }
        if (element.attr("data-mentions-permission") == "false") {
            return MentionUserState.RESTRICTED
        }
        if (element.attr("data-mentions-you") == "true") {
            return MentionUserState.CURRENT
        }
        if (element.attr("data-mentions-active") == "true") {
            return MentionUserState.OTHER
        }
        if (element.attr("data-mentions-active") == "false") {
            return MentionUserState.DEACTIVATED
        }

        // Reached when active is absent or is neither "true" nor "false".
        return MentionUserState.CURRENT
    }
}
