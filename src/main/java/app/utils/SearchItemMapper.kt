/*
 * Converts API related objects into the model RelatedObjects and maps persons, organizations and
 * deals with the given default visibility values. A null receiver gives null.
 */
@file:JvmName("SearchItemMapper")

package app.utils

import app.api.references.RelatedObjects
import app.models.organization.Person
import app.person.model.PersonRequestMapper

fun RelatedObjects?.mapToModel(orgDefaultVisibleTo: Int, personDefaultVisibleTo: Int, dealDefaultVisibleTo: Int): com.jalvolor.models.RelatedObjects? {
    if (this != null) {
        // persons with neither a remote id nor a value are skipped
        val apiPersons = this.persons?.filter { it.remoteId != null || it.value != null }
        // A null API list gives a null list rather than an empty one, and the same holds for
        // organizations and deals.
        val relatedPersons = apiPersons?.map { with(PersonRequestMapper) { it.toPersonRequestWithVisibility(personDefaultVisibleTo) } }?.toCollection(ArrayList<Person>())
        // Organizations whose mapping returns null are dropped.
        val relatedOrgs = this.organizations?.map { it.toUpdatedModel(orgDefaultVisibleTo) }?.filterNotNull()?.toCollection(ArrayList())
        // Deals get all three defaults because a deal may carry its own organization and person.
        val relatedDeals = this.deals?.map { it.toModel(orgDefaultVisibleTo, personDefaultVisibleTo, dealDefaultVisibleTo) }?.filterNotNull()?.toCollection(ArrayList())
        return com.jalvolor.models.RelatedObjects(relatedPersons, relatedOrgs, relatedDeals)
    }
    return null
}
