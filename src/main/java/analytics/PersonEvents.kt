package analytics

import app.models.organization.Person

interface PersonEvents {
    fun logPersonOpened(person: Person?, source: String)
    /**
     * Same signature as OrganizationEvents.logOrgSuggestions, so one override serves both.
     */
    fun logOrgSuggestions(suggestionsCount: Int)
    fun logPersonUpdated(originalPerson: Person, updatedPerson: Person)

}
