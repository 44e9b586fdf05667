/*
 * Details-opened analytics event for a contact, carrying the given context.
 */
package com.jalvolor.analytics.event.contacts

class ContactDetailsOpened(context: String) : DetailsOpenEvent(context, "contact_details.opened")
