/*
 * Sign-up completion event with exposed method, industry and sales-tips fields, each starting as
 * null.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent

class SignUpDone : BaseEvent() {
    @Expose private var method: String? = null
    @Expose private var industry: String? = null
    @Expose private var isSalesTipsEnabled: Boolean? = null
}
