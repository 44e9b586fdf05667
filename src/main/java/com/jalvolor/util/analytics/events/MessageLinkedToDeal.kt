/*
 * An analytics event recording the status of the deal a message was linked to.
 */
package com.jalvolor.util.analytics.events

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent
import com.jalvolor.sqlite.entities.DealSqlite
import com.jalvolor.model.DealStatus

class MessageLinkedToDeal(deal: DealSqlite) : BaseEvent() {

    /**
     * Only the status, read once at construction, is kept, not the deal.
     */
    @Expose
    private val dealType: DealStatus = deal.status
}
