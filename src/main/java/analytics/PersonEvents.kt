package analytics

import app.models.organization.Person

interface PersonEvents {
    fun logPersonOpened(person: Person?, source: String)
    /**
     * Same signature as OrganizationEvents.logDuplicateSuggestionsOpened, so one override serves both.
     */
    fun logDuplicateSuggestionsOpened(suggestionsCount: Int)
    fun logPersonUpdated(originalPerson: Person, updatedPerson: Person)

}
