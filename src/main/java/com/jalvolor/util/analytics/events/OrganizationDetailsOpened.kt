package com.jalvolor.util.analytics.events

/**
 * Details-open event for an organization, carrying the given context string.
 */
class OrganizationDetailsOpened(context: String) : DetailsOpenEvent(context)
