/*
 * An analytics event for a contact details screen, carrying a context string.
 */
package com.jalvolor.util.analytics.events

class ContactDetailsOpened(context: String) : DetailsOpenEvent(context)
