/*
 * Analytics event for a newly created organization. It records the source, whether an address was
 * set, the given custom field count, and the filled count from CustomFieldCounter.
 */
package com.jalvolor.util.analytics.events

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent
import com.jalvolor.sqlite.entities.OrganizationSqlite
import kh.CustomFieldCounter

class OrganizationCreated(
    sqlite: OrganizationSqlite?,
    custom_field_count: Int,
    source: String?
) : BaseEvent() {
    @Expose
    private val source: String? = source

    /**
     * A null sqlite gives false.
     */
    @Expose
    private val isAddressAdded: Boolean = sqlite?.address != null

    @Expose
    private val custom_field_count: Int = custom_field_count

    @Expose
    private val filled_custom_field_count: Int = CustomFieldCounter.countFilled(sqlite?.customFieldJsonArray)
}
