/*
 * Two quick actions; ordinals follow declaration order, STATUS 0 and CALL 1.
 */
package com.jalvolor.contactslist.presentation

enum class ContactsListQuickAction {
    STATUS,
    CALL
}
