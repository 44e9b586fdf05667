/*
 * Parameterless analytics event with no payload, passed the name focus.opened.
 */
package com.jalvolor.analytics.event.focus

import com.jalvolor.analytics.event.BaseEvent

class FocusOpened : BaseEvent("focus.opened")
