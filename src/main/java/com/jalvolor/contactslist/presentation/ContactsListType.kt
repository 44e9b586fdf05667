/*
 * Two list types, each carrying an explicit index: PERSON 0, ORGANIZATION 1.
 */
package com.jalvolor.contactslist.presentation

enum class ContactsListType(val index: Int) {
    PERSON(index = 0),
    ORGANIZATION(index = 1);

    /**
     * The empty companion lets extension members be declared on ContactsListType itself.
     */
    companion object
}
