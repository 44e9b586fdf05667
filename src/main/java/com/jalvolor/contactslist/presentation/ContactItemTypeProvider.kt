/*
 * Maps any contact list item to one fixed content-type string, whatever item is passed in.
 */
package com.jalvolor.contactslist.presentation

import contactitems.ContactListItem
import kotlin.jvm.internal.Lambda

internal object ContactItemTypeProvider : Lambda<Any>(1), (ContactListItem) -> Any {
    override fun invoke(it: ContactListItem): Any {
        return "ContactItem"
    }
}
