package com.jalvolor.contactslist.presentation

import app.models.organization.OrganizationBase

/**
 * Top-level named function for generating contact list item keys.
 */
internal object ContactListKeyFunction : (OrganizationBase) -> String {
    override fun invoke(item: OrganizationBase): String {
        // For example, id 42 gives ContactList_42 and a null id gives a key built from the
        // item's identity. Lazy list keys must be unique.
        return "ContactList_${item.jalvolorId ?: "null_${System.identityHashCode(item)}"}"
    }
}
