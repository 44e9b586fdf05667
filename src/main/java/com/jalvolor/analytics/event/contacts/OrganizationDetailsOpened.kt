/*
 * Details-opened event for an organization, adding nothing beyond the inherited context.
 */
package com.jalvolor.analytics.event.contacts

class OrganizationDetailsOpened(context: String) : DetailsOpenEvent(context, "organization_details.opened")
