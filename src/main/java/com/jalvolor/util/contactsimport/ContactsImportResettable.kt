package com.jalvolor.util.contactsimport

/**
 * Lets a holder return the import state to idle.
 */
interface ContactsImportResettable {
    fun reset()
}
