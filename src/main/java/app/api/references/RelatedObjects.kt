/*
 * Groups the related persons, organizations and deals; each list may be null.
 */
package app.api.references

import app.person.model.PersonContactDetails

data class RelatedObjects(val persons: List<PersonContactDetails>?, val organizations : List<Organization>?, val deals: List<Deal>?)
