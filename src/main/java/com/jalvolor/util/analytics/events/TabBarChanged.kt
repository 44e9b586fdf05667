/*
 * Analytics event of type tab_bar_changed that maps the previous and new menu item ids to readable
 * tab names.
 */
package com.jalvolor.util.analytics.events

import com.google.gson.annotations.Expose
import com.jalvolor.R
import com.jalvolor.analytics.event.BaseEvent

class TabBarChanged(oldTab: Int, newTab: Int) : BaseEvent(type = "tab_bar_changed") {
    @Expose
    private val oldValue: String = describeTab(tab = oldTab)

    @Expose
    private val newValue: String = describeTab(tab = newTab)

    /**
     * Any id outside the five menu items yields an empty string, not null.
     */
    private fun describeTab(tab: Int) : String {
        return when(tab) {
            R.id.menu_focus -> "Schedule"
            R.id.menu_contacts -> "Contacts"
            R.id.menu_pipeline -> "Pipeline"
            R.id.menu_activty -> "Activities"
            R.id.menu_more -> "Settings"
            else -> ""
        }
    }
}
