/*
 * Reduces a contact filter choice to two labels: organizations or people, and the kind of filter
 * item picked.
 */
package com.jalvolor.util.analytics.events

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent
import com.jalvolor.models.ContactType
import ps.ContactFilterItem
import ps.PrivateFilter
import ps.UserFilter

class ContactsFilterApplied constructor(
    type: ContactType.FilterKind,
    filterItem: ContactFilterItem,
) : BaseEvent() {

    /**
     * Only ORGANIZATIONS maps to "organization"; every other FilterKind reports "people".
     */
    @Expose
    private val contactType: String =
        if (type == ContactType.FilterKind.ORGANIZATIONS) "organization" else "people"

    /**
     * PrivateFilter is tested first and the smart cast exposes isPrivate. Any other item type
     * reports "all".
     */
    @Expose
    private val filterCriteria: String = if (filterItem is PrivateFilter) {
        if (filterItem.isPrivate) "private" else "public"
    } else if (filterItem is UserFilter) {
        "user"
    } else {
        "all"
    }

}
