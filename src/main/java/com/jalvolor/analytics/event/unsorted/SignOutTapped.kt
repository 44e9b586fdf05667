/*
 * Event with no payload that passes only "sign_out.tapped" to BaseEvent.
 */
package com.jalvolor.analytics.event.unsorted

import com.jalvolor.analytics.event.BaseEvent

class SignOutTapped : BaseEvent("sign_out.tapped")
