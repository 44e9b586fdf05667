/*
 * A function object that returns a contact item's id, or 0 when that id is null.
 */
package com.jalvolor.contactslist.presentation

import contactitems.ContactListItem
import kotlin.jvm.internal.Lambda

internal object ContactsCountExtractor : Lambda<Any>(1), (ContactListItem) -> Any {
    override fun invoke(it: ContactListItem): Any = it.id ?: 0
}
