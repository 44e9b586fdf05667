/*
 * An analytics event for a deal details screen, carrying a context string.
 */
package com.jalvolor.util.analytics.events

class DealDetailsOpened(context: String) : DetailsOpenEvent(context)
