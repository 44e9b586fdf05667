/*
 * Analytics event with no fields, sent as contacts_import_review_page.shown.
 */
package com.jalvolor.analytics.event.unsorted

import com.jalvolor.analytics.event.BaseEvent

internal class ContactsImportReviewPageShown : BaseEvent(
    "contacts_import_review_page.shown"
)
