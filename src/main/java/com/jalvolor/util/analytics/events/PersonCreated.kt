/*
 * Analytics event for a newly created person. The phone and email flags and the source are stored
 * as passed, and the organization only decides linkedTo. The filled custom field count comes from
 * the person's custom field JSON.
 */
package com.jalvolor.util.analytics.events

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent
import com.jalvolor.sqlite.entities.OrganizationSqlite
import com.jalvolor.sqlite.entities.PersonSqlite
import kh.CustomFieldCounter

class PersonCreated(
    person: PersonSqlite?,
    organization: OrganizationSqlite?,
    custom_field_count: Int,
    isPhoneAdded: Boolean,
    isEmailAdded: Boolean,
    source: String?
) : BaseEvent() {
    @Expose
    private val isPhoneAdded: Boolean = isPhoneAdded

    @Expose
    private val isEmailAdded: Boolean = isEmailAdded

    @Expose
    private val source: String? = source

    /**
     * Null when no organization is given.
     */
    @Expose
    private val linkedTo: String? = if (organization != null) "Organization" else null

    @Expose
    private val custom_field_count: Int = custom_field_count

    @Expose
    private val filled_custom_field_count: Int = CustomFieldCounter.countFilled(person?.customFieldJsonArray)
}
