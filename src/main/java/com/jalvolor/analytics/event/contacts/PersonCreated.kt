/*
 * Analytics event for a newly added person, recording the source, whether a phone and an email
 * were given, any organization link, and custom-field counts.
 */
package com.jalvolor.analytics.event.contacts

import app.models.organization.Person
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class PersonCreated(
    person: Person?,
    @SerializedName("source") @Expose private val source: String
) : BaseEvent("person.added") {

    /**
     * A null person makes both flags false and both counts 0.
     */
    @SerializedName("is_phone_added")
    @Expose
    private val isPhoneAdded = person?.hasNonEmptyPhone() ?: false

    @SerializedName("is_email_added")
    @Expose
    private val isEmailAdded = person?.hasNonEmptyEmail() ?: false

    /**
     * Gives "Organization" when the person has an organization, otherwise null.
     */
    @SerializedName("linked_to")
    @Expose
    private val linkedTo = when {
        person?.organization == null -> null
        else -> "Organization"
    }

    @SerializedName("custom_field_count")
    @Expose
    private val customFieldCount = person?.customFields?.count { it.hasFortyCharKey } ?: 0

    /**
     * Adds a non-null value check to the hasFortyCharKey filter, so it is at most
     * customFieldCount.
     */
    @SerializedName("filled_custom_field_count")
    @Expose
    private val filledCustomFieldCount = person?.customFields?.count {
        it.hasFortyCharKey && it.value != null
    } ?: 0
}
