package app.lead

/**
 * A lead of the leads list response, under the name its callers use.
 */
typealias LeadListItem = LeadListItemRetrofitEntity
