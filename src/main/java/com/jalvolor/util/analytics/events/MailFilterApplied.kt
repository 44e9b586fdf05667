/*
 * Records the applied mail filter types as the array itself, or "Default" when the array is empty.
 * Serializable is the type both values share.
 */
package com.jalvolor.util.analytics.events

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent
import com.jalvolor.ui.activities.emailreader.ui.threads.filter.MailFilterType
import java.io.Serializable

class MailFilterApplied(
    filter: Array<MailFilterType>,
) : BaseEvent() {
    @Expose
    private val filterType: Serializable = if (filter.isNotEmpty()) filter else "Default"

}
