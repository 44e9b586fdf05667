/*
 * Payload-free event identified only by its about_jalvolor.opened name.
 */
package com.jalvolor.analytics.event.unsorted

import com.jalvolor.analytics.event.BaseEvent

class AboutJalvolorOpened :
    BaseEvent(name = "about_jalvolor.opened")
