/*
 * Delegates contact loading to the given provider without changing the result.
 */
package com.jalvolor.commonfeatures.importcontacts

import app.filters.ImportContactsModel

class PhoneContactsUseCase {
    fun loadContacts(retriever: ContactsProvider): List<ImportContactsModel> =
        retriever.getAllContacts()
}
