package com.jalvolor.contactslist.presentation

/** What the contacts list's bottom sheet shows: nothing, or the call options of personsState. */
enum class CallSheetState {
    HIDDEN,
    CALL,
}
