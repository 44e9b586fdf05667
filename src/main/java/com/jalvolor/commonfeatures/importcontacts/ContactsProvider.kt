/*
 * Looks up importable contacts, either one by id or all at once.
 */
package com.jalvolor.commonfeatures.importcontacts

import app.filters.ImportContactsModel

interface ContactsProvider {
    fun getContact(id: Long): ImportContactsModel?

    fun getAllContacts(): List<ImportContactsModel>
}
