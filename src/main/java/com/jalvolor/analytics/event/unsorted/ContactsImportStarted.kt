/*
 * Analytics event with no fields, sent as contacts_import.started.
 */
package com.jalvolor.analytics.event.unsorted

import com.jalvolor.analytics.event.BaseEvent

internal class ContactsImportStarted : BaseEvent(
    "contacts_import.started"
)
