package com.jalvolor.contactslist.presentation

import app.models.organization.OrganizationBase

/**
 * Top-level named function for generating contact list item content type.
 */
internal object ContactItemTypeFunction : (OrganizationBase) -> String {
    /**
     * Persons and organizations share one content type, so their compositions can be reused for
     * each other.
     */
    override fun invoke(item: OrganizationBase): String = "ContactItem"
}
