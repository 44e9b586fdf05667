/*
 * Event with no payload that passes only "preferences.opened" to BaseEvent.
 */
package com.jalvolor.analytics.event.unsorted

import com.jalvolor.analytics.event.BaseEvent

class PreferencesOpened : BaseEvent("preferences.opened")
